/*
 * Robolectric tests of markup editing on the map activity: recording an audio markup and turning a
 * photo markup into map tiles to draw on. setUp resets the editing singletons, opens a map through
 * MapHarness, centres it and starts a markups-only edit from the Edits drawer. The tests then act
 * through the static helpers, each of which idles the main looper so posted work runs before the
 * next check. Private recorder, tile-source and tile fields are read by reflection to check
 * results that no view shows.
 */
package com.zalrobex.llgsdk.editing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.mapping.MapRasterTileSource.TileResult;
import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.llgsdk.LatLonGO;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.editing.editinggeometries.EditingGeometriesProcessing;
import com.zalrobex.llgsdk.editing.editingmanager.EditingManager;
import com.zalrobex.llgsdk.editing.editingrepository.EditingRepository;
import com.zalrobex.llgsdk.editing.redline_blackline.blacklines.model.LlgBlackline;
import com.zalrobex.llgsdk.features.FeatureJobsTest;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapsLayerList;
import com.zalrobex.llgsdk.heremaps.controller.LlgRasterTileSource;
import com.zalrobex.llgsdk.testsupport.MapHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Audio markups and drawing on a photo markup, on the map of the advanced edition. */
@RunWith(RobolectricTestRunner.class)
public class MarkupMediaJobsTest {

    private LatLonGO map;

    @Before
    public void setUp() throws Exception {
        // Both singletons are cleared before the map opens, so the editing state read by the tests
        // is built for this test's map.
        EditingRepository.setmEditingRepositoryInstance(null);
        EditingManager.setEditingManagerInstance(null);
        map = MapHarness.open();
        // With no animation the centre is set at once, so later projections use it.
        map.getMap().setCenter(new GeoCoordinate(-43.5300, 172.6370), com.here.android.mpa.mapping.Map.Animation.NONE);
        // drawer Edits, Create new, Markups only
        EditingJobsTest.drawer(map, R.string.lbl_edits);
        click(R.id.btn_create_new_editing);
        click(R.id.tv_markups_only);
    }

    @After
    public void tearDown() {
        MapHarness.close();
    }

    /**
     * A view that is not found makes performClick throw a NullPointerException.
     */
    private static void click(int id) {
        find(id).performClick();
        MapHarness.idle();
    }

    /** A view by id in the activity or in one of the dialog fragments it shows. */
    private static View find(int id) {
        // The activity is searched first; each support fragment's view is searched only while
        // nothing has been found, so the first match wins, and null comes back if no view has the
        // id.
        View v = MapHarness.activity().findViewById(id);
        for (androidx.fragment.app.Fragment f : MapHarness.activity().getSupportFragmentManager().getFragments()) {
            if (v == null && f.getView() != null) v = f.getView().findViewById(id);
        }
        return v;
    }

    /**
     * Polls every 50 ms for up to 20 s, idling the looper each time; a timeout returns quietly, so
     * the assertion that follows reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            MapHarness.idle();
        }
    }

    private static EditingGeometriesProcessing geometries() {
        return EditingRepository.getInstance().getGeometriesProcessing();
    }

    /**
     * The notes dialog lives in the platform FragmentManager, not the support one that find
     * searches; this returns null when no fragment has the tag.
     */
    private static android.app.DialogFragment notesDialog() {
        return (android.app.DialogFragment) MapHarness.activity().getFragmentManager().findFragmentByTag("dialog");
    }

    /** The microphone icon records; a second tap stores the recording as an audio markup, whose details play it. */
    @Test
    public void audioMarkupIsRecordedStoredAndPlayed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // MediaInfo takes a duration and a preparation delay in milliseconds, so this file plays
        // as 3000 ms and prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.getCacheDir() + "/redline_audio_file.3gp"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));

        // First tap starts the recording; the same icon stops it below.
        EditingJobsTest.menuIcon(R.drawable.ic_micro_phone_white);
        // mRecorder is private, so it is read reflectively from the current processing.
        Field recorderField = EditingGeometriesProcessing.class.getDeclaredField("mRecorder");
        recorderField.setAccessible(true);
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) recorderField.get(geometries()));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        // what the microphone recorded into the recorder's file
        byte[] sound = "ID3 recorded sound".getBytes();
        // The shadow recorder writes no audio, so the test supplies the file contents itself.
        Files.write(new File(recorder.getOutputPath()).toPath(), sound);

        EditingJobsTest.menuIcon(R.drawable.ic_micro_phone_white);

        assertFalse(geometries().isRecording());
        // Index 0 is the only markup this edit holds.
        LlgBlackline note = geometries().getEditObjectStack().get(0);
        assertEquals("audio", note.note.type);
        // The note's text is the key of the stored attachment, whose bytes must equal those
        // written.
        assertArrayEquals(sound, SpatialData.getInstance().sdmGetAttachment(note.note.text));
        // the new markup's details open and play its audio
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View details = notesDialog().getView();
        // The 3000 ms set for the file shows as 0 minutes 3 seconds.
        assertEquals("0:03", ((TextView) details.findViewById(R.id.audioTotalDurationLabel)).getText().toString());
    }

    /** A picture markup's draw button shows the photo as map tiles (menu mode 11). */
    @Test
    public void pictureMarkupIsShownAsTilesToDrawOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getCacheDir(), "LLG_RL_2.jpeg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 400 by 300 bitmap saved as JPEG at quality 90 serves as the photo.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the camera screen's photo makes a picture markup
        map.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("Path", photo.getPath()));
        // The null check comes first so isEmpty is never called on a missing stack.
        await(() -> geometries().getEditObjectStack() != null && !geometries().getEditObjectStack().isEmpty());
        LlgBlackline picture = geometries().getEditObjectStack().get(0);

        // in select mode the markup under a tap opens its details, whose draw button asks for the photo
        click(R.id.iv_editing_select);
        // The markup's coordinate is projected to a pixel and the map objects there are passed to
        // the gesture listener directly.
        FeatureJobsTest.gestures(map).onMapObjectsSelected(map.getMap().getSelectedObjects(
                map.getMap().projectToPixel(new GeoCoordinate(picture.note.lat, picture.note.lon)).getResult()));
        MapHarness.idle();
        notesDialog().getView().findViewById(R.id.picture_redline_for_photos).performClick();
        MapHarness.idle();
        assertEquals(11, map.getCurrentMenuMode());
        await(() -> map.mapUtils.layerList.isRasterLayerOnScreen(LlgRasterTileSource.LAYER_NAME_PHOTO_TILES));

        Field sources = LlgHereMapsLayerList.class.getDeclaredField("tileSourceList");
        sources.setAccessible(true);
        LlgRasterTileSource tiles = null;
        // The last source with the photo layer's name is kept; if none matches, tiles stays null
        // and the next call throws.
        for (LlgRasterTileSource s : (List<LlgRasterTileSource>) sources.get(map.mapUtils.layerList)) {
            if (s.getLayerName().equals(LlgRasterTileSource.LAYER_NAME_PHOTO_TILES)) tiles = s;
        }
        // the photo's one tile at the world's first zoom sits at the world's centre; outside it the white fill
        TileResult photoTile = tiles.getTileWithError(256, 256, 9);
        TileResult fill = tiles.getTileWithError(0, 0, 9);
        // TileResult keeps its bytes in a private field, read reflectively.
        Field data = TileResult.class.getDeclaredField("data");
        data.setAccessible(true);
        assertNotNull(data.get(photoTile));
        // Arrays.equals compares contents, so the photo tile's bytes must differ from those of
        // tile (0, 0).
        assertFalse(java.util.Arrays.equals((byte[]) data.get(photoTile), (byte[]) data.get(fill)));
    }
}
