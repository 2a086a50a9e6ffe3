package com.fast.clean.modules.powerOptimize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import be.cr.adloader.PowerDataSource;
import be.cr.adloader.TableNames;

import com.fast.clean.modules.main.ServedMainApp;
import com.fast.clean.modules.powerOptimize.manager.PowerConsumptionCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The app power ranking from today's recorded power use. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedMainApp.class)
public class AppPowerRankTest {

    @Test
    public void rankingNamesTopThreePowerUsers() throws Exception {
        String[] packages = {"com.test.mail", "com.test.game", "com.test.maps", "com.test.radio"};
        double[] power = {10, 40, 25, 5};
        SQLiteDatabase db = new PowerDataSource(RuntimeEnvironment.getApplication()).getWritableDatabase();
        String table = TableNames.getTableOne();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table
                + " (package_name TEXT PRIMARY KEY, power REAL, time INTEGER)");
        for (int i = 0; i < packages.length; i++) {
            PowerTestApps.install(packages[i], packages[i]);
            ContentValues row = new ContentValues();
            row.put("package_name", packages[i]);
            row.put("power", power[i]);
            row.put("time", 600);
            db.insert(table, null, row);
        }
        // Recorded for an app that is not installed: left out.
        ContentValues gone = new ContentValues();
        gone.put("package_name", "com.test.removed");
        gone.put("power", 90.0);
        gone.put("time", 600);
        db.insert(table, null, gone);

        // The cache is a process-wide singleton; a test's JVM holds the one an earlier test's
        // application made, so it is dropped to read this application's database.
        Field instance = PowerConsumptionCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        final CountDownLatch loaded = new CountDownLatch(1);
        final PowerConsumptionCache cache = PowerConsumptionCache.getInstance();
        cache.addListener(new PowerConsumptionCache.CacheListener() {
            @Override
            public void onConsumersLoaded() {
                loaded.countDown();
            }
        });

        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        assertEquals("com.test.game", cache.topConsumer.getPackageName());
        assertEquals("com.test.maps", cache.secondConsumer.getPackageName());
        assertEquals("com.test.mail", cache.thirdConsumer.getPackageName());
        assertEquals(0.5, cache.topConsumer.getPercent(), 1e-9);
        assertEquals(0.125, cache.thirdConsumer.getPercent(), 1e-9);
    }
}
