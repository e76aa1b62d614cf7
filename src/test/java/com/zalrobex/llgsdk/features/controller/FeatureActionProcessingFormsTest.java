package com.zalrobex.llgsdk.features.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.EditingJobsTest;
import com.zalrobex.llgsdk.editing.editingmanager.EditingManager;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.features.FeatureJobsTest;
import com.zalrobex.llgsdk.forms.controller.FormsWebViewClient;
import com.zalrobex.llgsdk.testsupport.MapHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.Executors;

/** Forms on markups: the form of a markup in a stored edit, edited and saved. */
@RunWith(RobolectricTestRunner.class)
public class FeatureActionProcessingFormsTest {
    @After
    public void tearDown() {
        MapHarness.close();
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        MapHarness.idle();
    }

    /**
     * Opens the form of an edit's form markup on the server configuration's "Valve Inspection" form, its note holding
     * the given text: the editing list opens the edit; in select mode the markup's details offer its edit button.
     */
    private static LatLonGO openValveForm(String note) throws Exception {
        EditingRepository.setmEditingRepositoryInstance(null);
        EditingManager.setEditingManagerInstance(null);
        LatLonGO map = MapHarness.open();
        SpatialData.getInstance().addEdits("Valve form", "{\"type\":\"FeatureCollection\",\"publishStatus\":\"none\",\"features\":[{\"type\":\"Feature\","
                + "\"geometry\":{\"type\":\"Point\",\"coordinates\":[172.6367,-43.5285]},\"LlgAdmin\":{\"LlgUniqueID\":\"u-form\"},"
                + "\"properties\":{\"FEATURE_IS_REDLINE\":\"true\",\"isSurvey\":\"false\",\"LLG_APPR_STATUS\":\"IN_PROGRESS\","
                + "\"title\":\"V-2001\",\"templateName\":\"Valve Inspection\",\"formData\":{\"Asset\":\"V-2001\",\"Status\":\"Open\",\"Note\":\"" + note + "\"}}}]}");

        EditingJobsTest.drawer(map, R.string.lbl_edits);
        View list = ((DialogFragment) MapHarness.activity().getSupportFragmentManager().findFragmentByTag("dlg_editing")).getView();
        click(((RecyclerView) list.findViewById(R.id.rv_edit_in_progress_list)).getChildAt(0), R.id.tv_editing_config);
        click(MapHarness.activity().findViewById(android.R.id.content), R.id.iv_editing_select);
        FeatureJobsTest.gestures(map).onMapObjectsSelected(map.getMap().getSelectedObjects(FeatureJobsTest.pixel(map, -43.5285, 172.6367)));
        MapHarness.idle();
        View notes = ((android.app.DialogFragment) MapHarness.activity().getFragmentManager().findFragmentByTag("dialog")).getView();
        ListView markups = notes.findViewById(R.id.redline_listview);
        markups.performItemClick(markups.getAdapter().getView(0, null, markups), 0, 0);
        MapHarness.idle();
        click(notes, R.id.edit_bodytxt_btn);
        return map;
    }

    @Test
    public void markupFormIsEditedFromItsDetailsAndStored() throws Exception {
        LatLonGO map = openValveForm("");

        // the configuration's form, in the web view, filled with the markup's saved values
        FeatureActionProcessing fp = map.featureProcess;
        WebView web = fp.formsDialogFragment.getView().findViewById(R.id.forms_webview);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith("file://") && page.contains("Valve_Inspection"));
        assertTrue(new String(Files.readAllBytes(Paths.get(page.substring("file://".length())))).contains("<select id='Status'"));
        FormsWebViewClient client = (FormsWebViewClient) shadowOf(web).getWebViewClient();
        assertTrue(Arrays.toString(client.formlistener.getJavaScriptCommands()),
                Arrays.asList(client.formlistener.getJavaScriptCommands()).contains("javascript:document.getElementById('Status').value = 'Open';"));

        // the form page's submit navigates to its action with the values as the query
        client.shouldOverrideUrlLoading(web, page.substring(0, page.lastIndexOf('/') + 1) + "submit?Asset=V-2001&Status=Closed&Note=Gland+weeps");
        MapHarness.idle();
        LlgBlackline markup = EditingRepository.getInstance().getGeometriesProcessing().getEditObjectStack().get(0);
        assertEquals("{Asset=V-2001, Status=Closed, Note=Gland weeps}", markup.htmlForm.values.toString());
        assertNull(fp.formsDialogFragment);
        assertTrue(EditingRepository.getInstance().getGeometriesWrapper().getGeometriesProcessing().isChange());

        // saving the edit stores the submitted values
        EditingJobsTest.menuIcon(R.drawable.ic_save_white_36dp);
        Dialog save = ShadowDialog.getLatestDialog();
        click(save.getWindow().getDecorView(), R.id.editing_save_alert_dialog_btn_save);
        String stored = SpatialData.getInstance().getEditItem("Valve form");
        assertTrue(stored, stored.contains("\"Status\":\"Closed\"") && stored.contains("\"Note\":\"Gland weeps\""));
    }

    @Test
    public void cancelAsksOnlyWhenTheFormWasChanged() throws Exception {
        // the same form markup, its note holding an '&'
        LatLonGO map = openValveForm("Seat & gland");
        FeatureActionProcessing fp = map.featureProcess;
        View form = fp.formsDialogFragment.getView();
        Object page = shadowOf((WebView) form.findViewById(R.id.forms_webview)).getJavascriptInterface("INTERFACE");
        Method reply = page.getClass().getMethod("processContent", String.class);
        reply.setAccessible(true);

        // cancel on a changed form: the page's form_values() reply (values URI-encoded) comes on
        // the web view's own thread, and the question whether to drop the changes is asked
        click(form, R.id.help_done_tv);
        Executors.newSingleThreadExecutor().submit(() -> reply.invoke(page, "Asset=V-2001&Status=Closed&Note=Seat%20%26%20gland")).get();
        MapHarness.idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        MapHarness.idle();

        // cancel on an unchanged form whose note holds an '&' closes it without asking
        click(form, R.id.help_done_tv);
        Executors.newSingleThreadExecutor().submit(() -> reply.invoke(page, "Asset=V-2001&Status=Open&Note=Seat%20%26%20gland")).get();
        MapHarness.idle();
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(fp.formsDialogFragment);
    }
}
