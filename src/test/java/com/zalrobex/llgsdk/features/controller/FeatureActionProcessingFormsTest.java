package com.zalrobex.llgsdk.features.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.config.model.ConfigAdapterForm;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.RedLineForm;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.geojson.model.LlgLocation;
import com.zalrobex.llgsdk.testsupport.MapHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forms on markups (G15): editing a redline's form and submitting it. */
@RunWith(RobolectricTestRunner.class)
public class FeatureActionProcessingFormsTest {
    @After
    public void tearDown() {
        MapHarness.close();
    }

    @Test
    public void submittedValuesReachTheEditedRedline() throws Exception {
        LatLonGO map = MapHarness.open();
        LlgBlackline redline = new LlgBlackline(false, LlgBlackline.G_TYPE_POINT);
        redline.htmlForm = new RedLineForm(new LlgLocation(-43.5285, 172.6367),
                "{\"title\":\"V-2001\",\"templateName\":\"Valve Inspection\",\"formData\":{\"Status\":\"Open\",\"Note\":\"\"}}");

        // the redline list's Form button
        map.formEditRedLineRequest(redline);
        MapHarness.idle();
        FeatureActionProcessing fp = map.featureProcess;
        // ConfigAdapter.getConfigForms gives no forms: the form that the configuration would hold
        ConfigAdapterForm form = new ConfigAdapterForm();
        form.name = "Valve Inspection";
        form.html = "<form action='submit'><input id='Status' name='Status'><input id='Note' name='Note'></form>";
        FeatureActionProcessing.formsForCurrentFeature.add(form);
        fp.onImmediateFormDisplayRequest(fp.formsDialogFragment);
        MapHarness.idle();

        // the form page's submit navigates to its action with the values as the query
        WebView web = fp.formsDialogFragment.getView().findViewById(R.id.forms_webview);
        assertFalse(EditingRepository.getInstance().getGeometriesWrapper().getGeometriesProcessing().isChange());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///forms/submit?Status=Closed&Note=Gland+weeps");
        MapHarness.idle();

        assertEquals("{Status=Closed, Note=Gland weeps}", redline.htmlForm.values.toString());
        assertNull(fp.formsDialogFragment);
        assertNull(fp.getCurrentFormObjectForEditing());
        assertTrue(EditingRepository.getInstance().getGeometriesWrapper().getGeometriesProcessing().isChange());
    }
}
