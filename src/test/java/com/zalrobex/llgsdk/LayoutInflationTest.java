/*
 * Checks every layout file of the app against the view casts written in the app's Java sources.
 * First each file under src/main/java is scanned with the LOOKUP pattern, and every looked-up id
 * is paired with its cast type and with every R.layout name in the same file, keyed as
 * "layout/id". Then each layout that has an XML file is inflated under the app theme and walked
 * with check. Inflation failures and type mismatches go into one list that must end up empty, so a
 * single run reports every fault together.
 */
package com.zalrobex.llgsdk;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrobex.latlongo.model.LlgSdkConfiguration;
import com.zalrobex.llgsdk.common.SDKRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Runs under Robolectric so that layouts inflate with real resources and real view classes.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    /** A view looked up as "(Type) x.findViewById(R.id.v)", "Type t = x.findViewById(..)" or "field = ..". */
    private static final Pattern LOOKUP = Pattern.compile(
            "\\(\\s*([A-Z]\\w*)\\s*\\)\\s*[\\w.()]*find\\w*View\\w*\\(\\s*R\\.id\\.(\\w+)"
            + "|\\b([A-Z]\\w*)[ \\t]+\\w+\\s*=\\s*[\\w.()]*findViewById\\(\\s*R\\.id\\.(\\w+)"
            + "|(?<![\\w.])(\\w+)\\s*=\\s*[\\w.()]*findViewById\\(\\s*R\\.id\\.(\\w+)");

    /** Every layout of src/main/res inflates under the app theme, its views of the classes code casts to. */
    @Test
    public void everyLayoutInflatesWithTheViewClassesTheCodeCastsTo() throws Exception {
        // "layout/id" -> the classes that the files naming R.layout.layout cast view R.id.id to
        Map<String, Set<String>> casts = new HashMap<>();
        // Every regular file is read. The three alternatives of LOOKUP fill groups 1–2 (a cast),
        // 3–4 (a typed local) or 5–6 (an assignment to a name declared elsewhere).
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String code = Files.readString(file);
                Matcher m = LOOKUP.matcher(code);
                while (m.find()) {
                    // Only one alternative matches per find, so the first non-null group decides
                    // which pair holds the type and id; "(TextView) v.findViewById(R.id.title)"
                    // gives type TextView and id title.
                    String type = m.group(1) != null ? m.group(1) : m.group(3);
                    String id = m.group(1) != null ? m.group(2) : m.group(3) != null ? m.group(4) : m.group(6);
                    // Only the bare assignment leaves the type null. The type is then taken from
                    // the first declaration of that name in the same file, such as "TextView
                    // title;", and the match is dropped if no declaration is found.
                    if (type == null) {
                        Matcher field = Pattern.compile("\\b([A-Z]\\w*)[ \\t]+" + m.group(5) + "\\s*[;=,]")
                                .matcher(code);
                        if (!field.find()) continue;
                        type = field.group(1);
                    }
                    // The scan cannot tell which layout a lookup belongs to, so the id is credited
                    // to every layout the file names; a file that names no layout adds nothing.
                    Matcher layouts = Pattern.compile("R\\.layout\\.(\\w+)").matcher(code);
                    while (layouts.find()) {
                        // A set per key drops duplicate types, but different casts of the same id
                        // are all kept and must all hold.
                        casts.computeIfAbsent(layouts.group(1) + "/" + id, k -> new HashSet<>()).add(type);
                    }
                }
            }
        }
        // the map fragment of activity_here_main reads the SDK configuration: SDKInitializer's default
        SDKRepository.getInstance().setSDKConfigurations(new LlgSdkConfiguration());
        // Inflation goes through a clone of the activity's inflater bound to the app theme, so
        // theme attributes in the layouts resolve.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = activity.getLayoutInflater()
                .cloneInContext(new ContextThemeWrapper(activity, R.style.LatlongoAppTheme_NoActionBar_LatLonGo));
        List<String> faults = new ArrayList<>();
        // Only fields of R.layout that have an XML file in src/main/res/layout are inflated; every
        // other layout name is skipped.
        for (Field layout : R.layout.class.getFields()) {
            if (!Files.exists(Paths.get("src/main/res/layout", layout.getName() + ".xml"))) continue;
            try {
                // With attach set to true, inflate returns the throwaway FrameLayout parent. It
                // has no id, so check starts at it and goes down into the layout.
                View root = inflater.inflate(layout.getInt(null), new FrameLayout(activity), true);
                check(root, casts, layout.getName(), faults);
            } catch (Exception e) {
                // Inflation errors wrap the underlying failure, so the innermost cause is what
                // gets recorded.
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                faults.add(layout.getName() + ": " + cause);
            }
        }
        // Comparing against an empty list prints every fault in one failure message.
        assertEquals(new ArrayList<>(), faults);
    }

    /**
     * A depth-first walk: a view with an id is checked against each type cast for
     * "layout/entryName", then its children are visited if it is a ViewGroup. Ids with no recorded
     * cast pass.
     */
    private static void check(View view, Map<String, Set<String>> casts, String layout, List<String> faults) {
        if (view.getId() != View.NO_ID) {
            String name = view.getResources().getResourceEntryName(view.getId());
            for (String type : casts.getOrDefault(layout + "/" + name, Set.of())) {
                if (!isA(view.getClass(), type)) {
                    faults.add(layout + ": " + name + " is " + view.getClass().getName() + ", not " + type);
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) check(group.getChildAt(i), casts, layout, faults);
        }
    }

    /**
     * Matches by simple name, recursing through every interface and up the superclass chain until
     * null, which is past Object or above an interface. An AppCompatTextView therefore satisfies a
     * cast to TextView, and a class with the same simple name from another package also matches.
     */
    private static boolean isA(Class<?> c, String simpleName) {
        if (c == null) return false;
        if (c.getSimpleName().equals(simpleName)) return true;
        for (Class<?> i : c.getInterfaces()) if (isA(i, simpleName)) return true;
        return isA(c.getSuperclass(), simpleName);
    }
}
