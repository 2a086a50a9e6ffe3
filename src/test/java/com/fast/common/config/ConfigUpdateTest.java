package com.fast.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.fast.apiserver.ApiServer;
import com.fast.clean.modules.main.ServedMainApp;
import com.fast.common.config.bean.AppConfig;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** The app config as MainApp keeps it up to date from the api server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedMainApp.class)
public class ConfigUpdateTest {
    private static final long OLD = 20300101000000L;
    private static final long NEW = 20300202000000L;
    private static final int APP_CONFIG = ApiServer.MODULE_APP_CONFIG;

    private final Application app = RuntimeEnvironment.getApplication();
    private final ApiServer server = ServedMainApp.server();
    private final File saved = new File(app.getFilesDir(), "app_config.json");

    @BeforeClass
    public static void serveOldConfig() {
        ServedMainApp.setup = new ServedMainApp.Setup() {
            @Override
            public void configure(ApiServer server) {
                server.putConfig(APP_CONFIG, config(OLD, "1"));
            }
        };
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String config(long version, String segment) {
        return "{\"file_version\":" + version + ",\"update_interval\":1,\"segmentId\":\"" + segment
                + "\",\"consts\":{\"api_server_host\":\"" + ApiServer.HOST_PLACEHOLDER + "\"}}";
    }

    private String savedText() throws Exception {
        return new String(Files.readAllBytes(saved.toPath()), "UTF-8");
    }

    /** Waits out the start-up fetch, which finds nothing newer, and a quarter update_interval. */
    private void startUpFetchDone() throws Exception {
        assertTrue(ServedMainApp.waitFor(() -> server.getConfigRequestCount(APP_CONFIG) == 1, 10000));
        ServedMainApp.waitFor(() -> false, 500);
    }

    private void updateAlarm() {
        new AlarmReceiver().onReceive(app, new Intent("ACTION_UPDATE_CONFIG"));
    }

    @Test
    public void newerConfigIsFetchedAndKeptInFiles() throws Exception {
        startUpFetchDone();
        server.putConfig(APP_CONFIG, config(NEW, "77"));
        updateAlarm();
        assertTrue(ServedMainApp.waitFor(() -> ConfigFacade.getInstance().getAppConfig().getFile_version() == NEW, 10000));
        assertEquals("77", ConfigFacade.getInstance().getAppConfig().getSegmentId());
        assertTrue(ServedMainApp.waitFor(() -> new Gson().fromJson(savedText(), AppConfig.class).getFile_version() == NEW, 2000));
        assertEquals("77", new Gson().fromJson(savedText(), AppConfig.class).getSegmentId());
        assertEquals(1, server.getConfigDownloadCount(APP_CONFIG));
    }

    @Test
    public void unchangedConfigIsNotFetchedAgain() throws Exception {
        String kept = savedText();
        startUpFetchDone();
        updateAlarm();
        assertTrue(ServedMainApp.waitFor(() -> server.getConfigRequestCount(APP_CONFIG) == 2, 10000));
        ServedMainApp.waitFor(() -> false, 500);
        assertEquals(0, server.getConfigDownloadCount(APP_CONFIG));
        assertEquals(kept, savedText());
        assertEquals(OLD, ConfigFacade.getInstance().getAppConfig().getFile_version());
    }
}
