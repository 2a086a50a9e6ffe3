package com.fast.clean.modules.main;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.Process;

import com.fast.apiserver.ApiServer;
import com.fast.clean.MainApp;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * MainApp for tests and the start command: before MainApp.onCreate reads its config, a fresh api
 * server stand-in starts on a loopback port (the previous application's one is stopped), set up by
 * the test class through {@link #setup}, and an app config pointing at it is stored as
 * files/app_config.json, the file ConfigStore reads first: the server's own app config when the
 * test class set the server up, else the bundled one with consts.api_server_host set to it.
 */
public class ServedMainApp extends MainApp {

    public interface Setup {
        void configure(ApiServer server) throws Exception;
    }

    /** Set by a test class in @BeforeClass (null: the server's defaults); it stays set. */
    public static Setup setup;
    private static ApiServer server;

    /** The server of the application created last. */
    public static ApiServer server() {
        return server;
    }

    @Override
    public void onCreate() {
        // As on a device, there is a primary external storage volume and the app's uid names its
        // package (Environment.isExternalStorageManager reads both).
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(getPackageManager()).setPackagesForUid(Process.myUid(), getPackageName());
        shadowOf(getPackageManager()).setPackagesForUid(getApplicationInfo().uid, getPackageName());
        // The device is online: its active network reaches the internet.
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        try {
            if (server != null) {
                server.stop();
            }
            server = ApiServer.start(0);
            String config;
            if (setup != null) {
                setup.configure(server);
                config = server.getConfig(ApiServer.MODULE_APP_CONFIG);
            } else {
                JSONObject bundled = new JSONObject(readAsset("app_cfg.json"));
                bundled.getJSONObject("consts").put("api_server_host", server.getBaseUrl());
                config = bundled.toString();
            }
            try (OutputStream out = new FileOutputStream(new File(getFilesDir(), "app_config.json"))) {
                out.write(config.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new IllegalStateException("could not start the app against the api server stand-in", e);
        }
        super.onCreate();
    }

    /** Runs the main looper until done answers true or ms have passed; the last answer. */
    public static boolean waitFor(Callable<Boolean> done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return done.call();
    }

    private String readAsset(String name) throws IOException {
        try (InputStream in = getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
