package com.quataza.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import be.cr.adloader.ProcessManager;
import be.cr.adloader.SizeFormatter;

import com.fast.clean.modules.main.ServedMainApp;
import com.quataza.library.ui.apkfile.ApkFileFragment;
import com.quataza.library.ui.apkhistory.UnInstallHistoryFragment;
import com.quataza.library.ui.apkinstall.InstallAppFragment;
import com.quataza.library.ui.main.AppManagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/** The app manager from the app's start: installed apps, APK files on storage, uninstall history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedMainApp.class, shadows = AppManagerTest.ShadowPmCommand.class,
        instrumentedPackages = "be.cr.adloader")
public class AppManagerTest {

    private static final long MB = 1024 * 1024;

    /**
     * The device's "pm list packages" command, which ProcessManager runs and a JVM lacks: every
     * installed package.
     */
    @Implements(ProcessManager.class)
    public static class ShadowPmCommand {
        @Implementation
        protected static List<PackageInfo> getPackageInfos(Context context, int flags) {
            return context.getPackageManager().getInstalledPackages(flags);
        }
    }

    private Application app;
    private File root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        root = Environment.getExternalStorageDirectory();
        // the user grants usage access and all-files access
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid,
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    @Test
    public void listsInstalledAppsSortsThemAndBacksOneUp() throws Exception {
        install("com.example.alpha", "Alpha", 2000, 1 * MB);
        install("com.example.bravo", "Bravo", 1000, 3 * MB);
        install("com.example.charlie", "Charlie", 3000, 2 * MB);
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        final View page = page(activity, InstallAppFragment.class);
        final RecyclerView list = page.findViewById(com.quataza.library.res.R.id.b);
        runUntil(() -> sizesShown(list) == 3, 10000);
        assertEquals(3, sizesShown(list));

        // newest first
        assertEquals(Arrays.asList("Charlie", "Alpha", "Bravo"), texts(list, R.id.e));
        assertEquals(SizeFormatter.format(3 * MB), ((TextView) row(list, "Bravo").findViewById(R.id.g)).getText().toString());
        View sort = page.findViewById(com.quataza.library.res.R.id.g);
        // by size: open the sort tabs, pick the second
        sort.findViewById(R.id.L).performClick();
        sort.findViewById(R.id.N).performClick();
        assertEquals(Arrays.asList("Bravo", "Charlie", "Alpha"), texts(list, R.id.e));
        // by name, then the other way round
        sort.findViewById(R.id.N).performClick();
        sort.findViewById(R.id.M).performClick();
        assertEquals(Arrays.asList("Charlie", "Bravo", "Alpha"), texts(list, R.id.e));
        page.findViewById(com.quataza.library.res.R.id.e).performClick();
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), texts(list, R.id.e));

        // back up Alpha's APK to storage
        final File backup = new File(root, "AppBackup/Alpha_1.0.apk");
        row(list, "Alpha").findViewById(R.id.F).performClick();
        runUntil(() -> backup.length() == 1 * MB, 10000);
        assertEquals(1 * MB, backup.length());
    }

    @Test
    @Config(qualifiers = "h1200dp") // a screen tall enough to show both sections
    public void listsApkFilesAsInstalledOrNotAndCleansThem() throws Exception {
        install("com.example.game", "Game", 1000, 1 * MB);
        File game = apk("Download/game.apk", 2 * MB, 3000, "com.example.game", "Game");
        File tool = apk("Download/tool.apk", 3 * MB, 2000, "com.example.tool", "Tool");
        File junk = apk("junk.apk", 1 * MB, 1000, null, null);
        sparse(new File(root, "Download/readme.txt"), MB);

        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        View page = page(activity, ApkFileFragment.class);
        final RecyclerView list = page.findViewById(R.id.b);
        runUntil(() -> sectionRows(list).size() == 5, 10000);
        assertEquals(Arrays.asList("Not installed", "Tool", "junk.apk", "Installed", "Game"), sectionRows(list));

        // select the whole "not installed" section and clean it
        header(list, "Not installed").findViewById(R.id.w).performClick();
        idle();
        View clean = page.findViewById(R.id.i);
        assertTrue(clean.isEnabled());
        clean.performClick();
        runUntil(() -> sectionRows(list).size() == 2, 10000);
        assertEquals(Arrays.asList("Installed", "Game"), sectionRows(list));
        assertFalse(tool.exists());
        assertFalse(junk.exists());
        assertTrue(game.exists());
    }

    @Test
    public void recordsAnUninstallInTheHistory() throws Exception {
        install("com.example.alpha", "Alpha", 2000, 1 * MB);
        install("com.example.bravo", "Bravo", 1000, 1 * MB);
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        final RecyclerView installed = page(activity, InstallAppFragment.class)
                .findViewById(com.quataza.library.res.R.id.b);
        final RecyclerView history = page(activity, UnInstallHistoryFragment.class).findViewById(R.id.v);
        runUntil(() -> texts(installed, R.id.e).size() == 2, 10000);
        assertEquals(Arrays.asList(), texts(history, R.id.D));

        // the user uninstalls Alpha through the system uninstaller
        row(installed, "Alpha").findViewById(R.id.f).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.alpha", uninstall.getDataString());
        shadowOf(app.getPackageManager()).deletePackage("com.example.alpha");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.alpha")));

        runUntil(() -> texts(history, R.id.D).size() == 1, 10000);
        assertEquals(Arrays.asList("Alpha"), texts(history, R.id.D));
        assertEquals(Arrays.asList("Bravo"), texts(installed, R.id.e));
    }

    private void install(String pkg, String label, long time, long apkSize) throws IOException {
        File apk = sparse(new File(app.getCacheDir(), "installed/" + pkg + ".apk"), apkSize);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.firstInstallTime = time;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** An APK file on storage; Android reads it as pkg, or can't read it when pkg is null. */
    private File apk(String path, long size, long time, String pkg, String label) throws IOException {
        File file = sparse(new File(root, path), size);
        file.setLastModified(time * 1000);
        if (pkg != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.versionName = "2.0";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = label;
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getPath(), info);
        }
        return file;
    }

    private static File sparse(File file, long size) throws IOException {
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size);
        }
        return file;
    }

    private static View page(AppManagerActivity activity, Class<? extends Fragment> type) {
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Rows with a size shown (not still loading). */
    private static int sizesShown(RecyclerView list) {
        idle();
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView size = list.getChildAt(i).findViewById(R.id.g);
            if (size != null && size.getVisibility() == View.VISIBLE && size.getText().length() > 0) {
                shown++;
            }
        }
        return shown;
    }

    /** Texts of the rows shown, top to bottom. */
    private static List<String> texts(RecyclerView list, int id) {
        idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** Section titles and item names of the APK list, in adapter order. */
    private static List<String> sectionRows(RecyclerView list) {
        idle();
        TreeMap<Integer, String> rows = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView title = child.findViewById(R.id.H);
            TextView name = child.findViewById(R.id.e);
            int position = list.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && (title != null || name != null)) {
                rows.put(position, (title != null ? title : name).getText().toString());
            }
        }
        return new ArrayList<>(rows.values());
    }

    private static View header(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.H);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no section " + title);
    }

    private static View row(RecyclerView list, String name) {
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.e);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void runUntil(BooleanSupplier done, long maxMillis) {
        for (long t = 0; t < maxMillis && !done.getAsBoolean(); t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
