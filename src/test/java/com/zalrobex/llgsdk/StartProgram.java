package com.zalrobex.llgsdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalrobex.llgsdk.application.ApplicationActivity;
import com.zalrobex.sapstub.SapServer;
import com.zalrobex.serverstub.MapDataServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The program in its host (README, "Start the program"): the server stand-ins on loopback, then the
 * manifest's launcher with the shipped assets under Robolectric, gone through as a new user would
 * (the edition chooser, then the SDK's splash, storage and login steps). Prints the texts of each
 * screen it passes and writes the one it reaches to target/start.png. Not part of the test run: mvn -B test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        MapDataServer.start();
        SapServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // the permissions the user grants at the splash screen
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
            // the launcher icon: the manifest's MAIN/LAUNCHER activity, the edition chooser on a first run
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity chooser = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
            // a new user opens the Enterprise section and connects to the company server
            chooser.findViewById(R.id.lbl_llg_enterprise).performClick();
            printScreen(chooser.getClass().getSimpleName(), chooser.getWindow().getDecorView());
            chooser.findViewById(R.id.login_llg_enterprise).performClick();

            Intent next = shadowOf(chooser).getNextStartedActivity();
            ActivityController<ApplicationActivity> controller = Robolectric.buildActivity(ApplicationActivity.class, next);
            ApplicationActivity activity = controller.get();
            // each step of the SDK's start (splash, storage, login) as it comes on screen
            activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    if (f.getView() != null) printScreen(f.getClass().getSimpleName(), f.getView());
                }
            }, false);
            controller.setup();
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            View screen = activity.getWindow().getDecorView();
            DisplayMetrics size = activity.getResources().getDisplayMetrics();
            screen.measure(View.MeasureSpec.makeMeasureSpec(size.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(size.heightPixels, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, size.widthPixels, size.heightPixels);
            Object reached = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            System.out.println("Screen reached: " + reached.getClass().getSimpleName());
            Bitmap picture = Bitmap.createBitmap(size.widthPixels, size.heightPixels, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (OutputStream png = new FileOutputStream("target/start.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("Picture of the screen: target/start.png");
        } finally {
            SapServer.stop();
            MapDataServer.stop();
        }
    }

    private static void printScreen(String name, View view) {
        System.out.println(name);
        printTexts(view);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // as drawn: a password as dots, a button's label in capitals
            CharSequence shown = text.getTransformationMethod() == null ? text.getText()
                    : text.getTransformationMethod().getTransformation(text.getText(), text);
            String kind = view.getClass().getSimpleName();
            if (text.length() > 0) System.out.println("  " + kind + ": " + shown);
            else if (text.getHint() != null) System.out.println("  " + kind + " (hint): " + text.getHint());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
