package com.fast.clean.junk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import be.cr.adloader.AppJunk;
import be.cr.adloader.JunkItem;
import be.cr.adloader.PrefUtil;
import be.cr.adloader.SizeFormatter;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.main.ServedMainApp;
import com.fast.clean.modules.powerOptimize.PowerTestApps;
import com.fast.clean.modules.result.ResultActivity;
import com.fast.clean.modules.storage.JunkScanActivity;
import com.fast.clean.modules.storage.StorageTransActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The junk scan page on storage made for the run: an installed app's cache folder, an older APK
 * of that app and the Android/data folder of a package no longer installed each land in their own
 * group with their size; cleaning deletes them and passes the freed size to the result pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedMainApp.class)
public class JunkScanCleanTest {

    static final long KB = 1024;

    @Test
    public void scanListsEachJunkAndCleanDeletesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        install("com.example.game", 5);
        File cache = makeFile(new File(root, "Android/data/com.example.game/cache/tiles.bin"), 300 * KB);
        File apk = copyApk(new File(root, "Download/game-1.3.apk"));
        File residual = new File(root, "Android/data/com.example.gone");
        makeFile(new File(residual, "files/save.dat"), 200 * KB);

        ServiceController<JunkCleanService> service = PowerTestApps.startService();
        JunkScanActivity scan = Robolectric.buildActivity(JunkScanActivity.class, new Intent().putExtra("source", "main")).setup().get();
        ExpandableListView list = scan.findViewById(R.id.ta);
        for (int i = 0; i < 600 && !((JunkScanActivity.JunkCategory) list.getExpandableListAdapter().getGroup(0)).scanFinished; i++) {
            idle(100);
            Thread.sleep(20);
        }
        idle(3000);

        // Groups: 0 app cache, 2 residual files, 3 obsolete APKs; each holds its one item, selected.
        AppJunk appCache = (AppJunk) assertOnly(list, 0, 300 * KB);
        assertEquals("Example Game", appCache.getName());
        assertEquals(cache.getParent(), appCache.getResolvedPaths().get(0));
        assertEquals(residual.getPath(), assertOnly(list, 2, 200 * KB).getPath());
        assertEquals(apk.getPath(), assertOnly(list, 3, apk.length()).getPath());
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(1));
        long freed = 500 * KB + apk.length();

        scan.findViewById(R.id.vj).performClick();
        Intent trans = null;
        for (int i = 0; i < 300 && trans == null; i++) {
            idle(100);
            Thread.sleep(10);
            trans = started(scan, StorageTransActivity.class);
        }
        assertNotNull("cleaning did not open the cleaned screen", trans);
        assertFalse(cache.exists());
        assertFalse(apk.exists());
        assertFalse(residual.exists());
        String[] size = SizeFormatter.formatParts(freed);
        assertArrayEquals(size, trans.getStringArrayExtra(StorageTransActivity.RESULT_SIZE));

        StorageTransActivity cleaned = Robolectric.buildActivity(StorageTransActivity.class, trans).setup().get();
        assertEquals(size[0], ((TextView) cleaned.findViewById(R.id.a2c)).getText().toString());
        assertEquals(size[1], ((TextView) cleaned.findViewById(R.id.a4l)).getText().toString());
        idle(2500);
        Intent result = started(cleaned, ResultActivity.class);
        assertNotNull("no result page", result);
        assertEquals(size[0] + size[1], result.getStringExtra(StorageTransActivity.RESULT_SIZE));

        // The result page stores the clean's time; a visit within the clean interval goes straight
        // to the cleaned screen, and closing it must not fail.
        PrefUtil.putLong("junk_time", System.currentTimeMillis());
        ActivityController<JunkScanActivity> again = Robolectric.buildActivity(JunkScanActivity.class, new Intent().putExtra("source", "main")).setup();
        assertNotNull(started(again.get(), StorageTransActivity.class));
        again.destroy();
        service.destroy();
    }

    /** The one item of the group, checked to be selected and of the given size, as is the group. */
    private static JunkItem assertOnly(ExpandableListView list, int group, long size) {
        assertEquals("items in group " + group, 1, list.getExpandableListAdapter().getChildrenCount(group));
        JunkItem item = (JunkItem) list.getExpandableListAdapter().getChild(group, 0);
        assertEquals(size, item.getSize());
        assertTrue(item.isSelected());
        assertEquals(size, ((JunkScanActivity.JunkCategory) list.getExpandableListAdapter().getGroup(group)).totalSize);
        return item;
    }

    /** Installs a user app at the given version. */
    static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = "Example Game";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A real APK of com.example.game at version 3 (built with aapt from a bare manifest). */
    static File copyApk(File target) throws Exception {
        target.getParentFile().mkdirs();
        try (InputStream in = JunkScanCleanTest.class.getResourceAsStream("old-game.apk")) {
            Files.copy(in, target.toPath());
        }
        return target;
    }

    static File makeFile(File file, long length) throws Exception {
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
        return file;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity of the given class the activity started, skipping others; null if none. */
    static Intent started(Activity activity, Class<?> type) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }
}
