package com.fast.clean.modules.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.graphics.Canvas;
import android.os.storage.StorageManager;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fast.apiserver.ApiServer;
import com.fast.boost.junk.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start command (not part of the normal test run, its name is no test name):
 *   mvn -B test -Dtest=StartApp
 * Runs the app from the manifest's launcher activity with the api server stand-in started and the
 * app config pointed at it, follows the screens to the home screen, prints each screen's visible
 * texts, opens the drawer, and writes target/home.png and target/drawer.png. The device's storage
 * and RAM are this machine's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ServedMainApp.class, qualifiers = "w360dp-h760dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("== api server stand-in: " + ServedMainApp.server().getBaseUrl());
        useThisMachinesFigures();
        MainActivity home = AppStart.toHome(new AppStart.ScreenListener() {
            @Override
            public void onScreen(Activity activity) {
                print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            }
        }).get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            print("dialog over " + home.getClass().getSimpleName(), dialog.getWindow().getDecorView());
        }
        writePng(home.getWindow().getDecorView(), new File("target/home.png"));

        home.findViewById(R.id.hk).performClick();
        AppStart.idle(Duration.ofSeconds(1));
        // The drawer slides in on frames Robolectric does not draw: show where the slide ends.
        DrawerLayout drawer = home.findViewById(R.id.hj);
        drawer.openDrawer(Gravity.END, false);
        AppStart.idle(Duration.ofMillis(100));
        print("drawer (open: " + drawer.isDrawerOpen(Gravity.END) + ")",
                home.findViewById(R.id.main_navigation));
        writePng(home.getWindow().getDecorView(), new File("target/drawer.png"));

        ApiServer server = ServedMainApp.server();
        System.out.println("== api server stand-in saw: " + server.getUsers().size() + " registered user(s), "
                + server.getEvents().size() + " event(s), "
                + server.getConfigRequestCount(ApiServer.MODULE_APP_CONFIG) + " app config request(s)");
    }

    /**
     * Robolectric's device has fixed storage and no RAM figures: give it this machine's (the file
     * system holding the working directory, and /proc/meminfo).
     */
    private static void useThisMachinesFigures() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File disk = new File(".").getAbsoluteFile();
        shadowOf(context.getSystemService(StorageStatsManager.class)).setStorageDeviceFreeAndTotalBytes(
                StorageManager.UUID_DEFAULT, disk.getUsableSpace(), disk.getTotalSpace());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            String[] parts = line.trim().split("\\s+");
            if (parts[0].equals("MemTotal:")) {
                memory.totalMem = Long.parseLong(parts[1]) * 1024;
            } else if (parts[0].equals("MemAvailable:")) {
                memory.availMem = Long.parseLong(parts[1]) * 1024;
            }
        }
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    private static void print(String screen, View root) {
        System.out.println("== " + screen);
        for (String text : AppStart.visibleTexts(root)) {
            System.out.println("   " + text.replace('\n', ' '));
        }
    }

    private static void writePng(View view, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== wrote " + file.getAbsolutePath() + " (" + view.getWidth() + "x" + view.getHeight() + ")");
    }
}
