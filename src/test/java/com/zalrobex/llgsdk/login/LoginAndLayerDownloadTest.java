/*
 * Drives LoginViewModel against MapDataServer. Valid credentials yield the server's layer list,
 * which LayersDownloadFragment then downloads into SpatialData. A wrong password and an
 * unreachable address must each leave the login invalid, with a code in the message. The server
 * starts once for the class, and setUp runs the splash initialisation before it creates a fresh
 * login view model.
 */
package com.zalrobex.llgsdk.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrobex.latlongo.plugin.SpatialData;
import com.zalrobex.latlongo.plugin.model.config.SDMConfig;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.layers.download.LayersDownloadFragment;
import com.zalrobex.llgsdk.splashscreen.ui.splashscreen.SplashScreenViewModel;
import com.zalrobex.serverstub.MapDataServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The server half of the login and the first layer download, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndLayerDownloadTest {

    private Context context;
    private LoginViewModel login;

    @BeforeClass
    public static void startServer() throws Exception {
        MapDataServer.start();
    }

    @AfterClass
    public static void stopServer() {
        MapDataServer.stop();
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // the splash screen initialises SpatialData in the app's data directory
        new SplashScreenViewModel().init(context);
        login = new LoginViewModel();
        login.init(context);
    }

    @Test
    public void loginStartsTheDownloadOfTheServerLayersWhichThenAnswer() throws Exception {
        // This address carries an https scheme, while the refusal test passes the bare name; both
        // forms are expected to reach the server.
        login.updateCredentials("https://" + MapDataServer.serverName(), "surveyor", "survey-pass-1");
        login.validateCredentials(context);
        // validateCredentials is treated as blocking: the validity and the three server layers are
        // checked as soon as it returns.
        assertTrue(login.isCredentialsValid());
        assertEquals(3, login.getSDMSetupSynchronize().getLayers().size());

        // LayersDownloadFragment downloads them; its task may run before execute() returns, as here
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(R.id.container);
        host.setContentView(container);
        host.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, LayersDownloadFragment.newInstance(login.getSDMSetupSynchronize(), null)).commitNow();

        AtomicReference<SDMConfig> config = new AtomicReference<>();
        // The success callback has to fire before getConfig returns; the error callback is
        // ignored, so a failure shows up as a null config and an exception on the next line.
        SpatialData.getInstance().getConfig(config::set, error -> { });
        List<String> names = new ArrayList<>();
        config.get().getLayers().forEach(layer -> names.add(layer.getName()));
        assertTrue(names.toString(), names.containsAll(List.of("City Streets", "Water Mains", "Water Assets")));

        // what LlgRasterTileSource asks for the zoom 16 tile holding the main (lon 172.6367, lat -43.53)
        SpatialData sd = SpatialData.getInstance();
        // SpatialData's hasTile and getTile take the layer name, then zoom, x and y, unlike the x,
        // y, zoom order of LlgRasterTileSource.
        assertTrue(sd.hasTile("Water Mains", 16, 64195, 41587));
        byte[] png = sd.getTile("Water Mains", 16, 64195, 41587);
        // Every PNG file starts with 0x89 followed by P, N and G, so an actual image came back.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        assertFalse(sd.hasTile("Water Mains", 16, 0, 0));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersStatus() {
        login.updateCredentials(MapDataServer.serverName(), "surveyor", "wrong");
        login.validateCredentials(context);
        assertFalse(login.isCredentialsValid());
        // The message doubles as the assertion text, so a failure shows what was reported; 401 is
        // the HTTP status for refused credentials.
        assertTrue(login.getResponseMessage(), login.getResponseMessage().contains("(401)"));
    }

    @Test
    public void unreachableServerIsReportedAsAConnectionError() {
        // Nothing is expected to listen on loopback port 1, so the connection fails and the
        // message carries a code in parentheses that is not an HTTP status.
        login.updateCredentials("127.0.0.1:1", "surveyor", "survey-pass-1");
        login.validateCredentials(context);
        assertFalse(login.isCredentialsValid());
        assertTrue(login.getResponseMessage(), login.getResponseMessage().contains("(7)"));
    }
}
