package com.fast.common.config;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Process;

import com.fast.apiserver.ApiServer;
import com.fast.clean.MainApp;

import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * MainApp with an api server stand-in of its own: before MainApp.onCreate reads its config, a
 * fresh server starts (set up by the test class through {@link #setup}) and its app config, with
 * consts.api_server_host pointing at it, is stored as files/app_config.json.
 */
public class ServerMainApp extends MainApp {

    public interface Setup {
        void configure(ApiServer server) throws Exception;
    }

    /** Set by each test class in @BeforeClass (null: the server's own defaults); it stays set. */
    public static Setup setup;
    private static ApiServer server;

    /** The server of the application created last. */
    public static ApiServer server() {
        return server;
    }

    @Override
    public void onCreate() {
        // As on a device, the app's uid names its package.
        shadowOf(getPackageManager()).setPackagesForUid(Process.myUid(), getPackageName());
        shadowOf(getPackageManager()).setPackagesForUid(getApplicationInfo().uid, getPackageName());
        // The device is online: its active network reaches the internet.
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        try {
            server = ApiServer.start(0);
            if (setup != null) {
                setup.configure(server);
            }
            try (OutputStream out = new FileOutputStream(new File(getFilesDir(), "app_config.json"))) {
                out.write(server.getConfig(ApiServer.MODULE_APP_CONFIG).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new IllegalStateException("could not start the app against the api server stand-in", e);
        }
        super.onCreate();
    }
}
