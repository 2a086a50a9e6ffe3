package com.fast.clean.modules.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Process;

import com.fast.apiserver.ApiServer;
import com.fast.clean.MainApp;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * MainApp for tests and the start command: before MainApp.onCreate reads its config, starts the
 * api server stand-in on a loopback port (once per JVM) and stores the bundled app config with
 * consts.api_server_host pointing at it as files/app_config.json, the file ConfigStore reads first.
 */
public class ServedMainApp extends MainApp {

    private static ApiServer server;

    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException("api server stand-in did not start", e);
            }
        }
        return server;
    }

    @Override
    public void onCreate() {
        // As on a device, there is a primary external storage volume and the app's uid names its
        // package (Environment.isExternalStorageManager reads both).
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(getPackageManager()).setPackagesForUid(Process.myUid(), getPackageName());
        shadowOf(getPackageManager()).setPackagesForUid(getApplicationInfo().uid, getPackageName());
        try {
            JSONObject config = new JSONObject(readAsset("app_cfg.json"));
            config.getJSONObject("consts").put("api_server_host", server().getBaseUrl());
            try (OutputStream out = new FileOutputStream(new File(getFilesDir(), "app_config.json"))) {
                out.write(config.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new IllegalStateException("could not point the app config at the server", e);
        }
        super.onCreate();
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
