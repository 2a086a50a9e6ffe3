package com.fast.cleaner.bigfilemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import be.cr.adloader.FileInfo;
import be.cr.adloader.IgnoreManager;

import com.fast.cleaner.bigfilemanager.ui.BigFileActivity;
import com.fast.cleaner.bigfilemanager.ui.BigFileAdapter;
import com.fast.cleaner.bigfilemanager.ui.BigFileIgnoreListActivity;
import com.fast.clean.modules.main.ServedMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Big files from the app's start: scan, ignore, restore from the ignored list, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedMainApp.class)
public class BigFileTest {

    private static final long MB = 1024 * 1024;

    @Test
    public void listsLargeFilesLargestFirstIgnoresRestoresAndDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the user allows all-files access
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        File root = Environment.getExternalStorageDirectory();
        File movie = sparse(new File(root, "Movies/trip.mp4"), 40 * MB);
        File archive = sparse(new File(root, "Download/backup.zip"), 12 * MB);
        sparse(new File(root, "Download/exact.bin"), 10 * MB);
        sparse(new File(root, "Download/notes.pdf"), 10 * MB - 1);
        sparse(new File(root, ".thumbs/cache.bin"), 50 * MB);

        final BigFileActivity activity = Robolectric.buildActivity(BigFileActivity.class, new Intent()).setup().get();
        final View delete = activity.findViewById(R.id.v);
        runUntil(() -> shadowOf(activity).getOptionsMenu() != null && delete.isEnabled(), 20000);
        final RecyclerView list = activity.findViewById(R.id.t);
        assertEquals(Arrays.asList("trip.mp4", "backup.zip", "exact.bin"), names(list));

        // ignore the archive
        row(list, "backup.zip").findViewById(R.id.j).performClick();
        activity.findViewById(R.id.F).performClick();
        idle();
        assertEquals(Arrays.asList("trip.mp4", "exact.bin"), names(list));
        assertTrue(IgnoreManager.getInstance().getStore().contains(archive.getPath()));

        // the ignored list shows it; restoring brings it back
        assertTrue(shadowOf(activity).clickMenuItem(R.id.n));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BigFileIgnoreListActivity.class.getName(), next.getComponent().getClassName());
        BigFileIgnoreListActivity ignored = Robolectric.buildActivity(BigFileIgnoreListActivity.class, next)
                .setup().get();
        idle();
        RecyclerView ignoredList = ignored.findViewById(R.id.c);
        assertEquals(Arrays.asList("backup.zip"), texts(ignoredList, R.id.y));
        row(ignoredList, "backup.zip").findViewById(R.id.f).performClick();
        idle();
        assertFalse(IgnoreManager.getInstance().getStore().contains(archive.getPath()));
        assertEquals(Arrays.asList("trip.mp4", "backup.zip", "exact.bin"), names(list));

        // delete the movie
        row(list, "trip.mp4").findViewById(R.id.j).performClick();
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.d).performClick();
        runUntil(() -> !movie.exists(), 10000);
        assertFalse(movie.exists());
        assertTrue(archive.exists());
        assertEquals(Arrays.asList("backup.zip", "exact.bin"), names(list));
    }

    private static File sparse(File file, long size) throws IOException {
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size);
        }
        return file;
    }

    /** The files the list holds, in its order. */
    private static List<String> names(RecyclerView list) {
        idle();
        List<String> names = new ArrayList<>();
        for (FileInfo info : ((BigFileAdapter) list.getAdapter()).getInfos()) {
            if (!info.isEmpty()) {
                names.add(info.getName());
            }
        }
        assertEquals(names, texts(list, R.id.y));
        return names;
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

    private static View row(RecyclerView list, String name) {
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.y);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        assertNotNull("no row " + name, null);
        return null;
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
