package com.fast.clean.modules.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fast.boost.junk.cleaner.R;
import com.fast.common.config.ConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 12;
    }

    @Test
    public void updateConfigForTheInstalledVersionShowsTheUpdateCard() throws IOException {
        // A config that offers the update to version 11 only: no card for version 12.
        storeUpdateConfig("{\"updateInfo\":{\"title\":\"Fast Cleaner 2.0\",\"button\":\"Get it\","
                + "\"url\":\"https://example.com/update\"},\"versionsInfo\":[{\"updateVersion\":[11],\"useType\":[1]}]}");
        View card = resultPage().findViewById(R.id.result_update_card);
        assertEquals(View.GONE, card.getVisibility());

        storeUpdateConfig("{\"updateInfo\":{\"title\":\"Fast Cleaner 2.0\",\"button\":\"Get it\","
                + "\"url\":\"https://example.com/update\"},\"versionsInfo\":[{\"updateVersion\":[11,12],\"useType\":[1]}]}");
        ResultActivity activity = resultPage();
        card = activity.findViewById(R.id.result_update_card);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Fast Cleaner 2.0", ((TextView) card.findViewById(R.id.cg)).getText().toString());
        assertEquals("Get it", ((TextView) card.findViewById(R.id.i0)).getText().toString());
        assertEquals(app.getString(R.string.f9), ((TextView) card.findViewById(R.id.ce)).getText().toString());

        card.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/update", opened.getDataString());
    }

    /** Stores the config where the config fetch leaves it, and loads it as the app does at start. */
    private void storeUpdateConfig(String json) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "update_config.json"))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        ConfigStore.getInstance().loadConfigs(app);
    }

    private ResultActivity resultPage() {
        Intent intent = new Intent(app, ResultActivity.class)
                .putExtra(ResultActivity.INTENT_RESULT_TYPE, ResultActivity.RESULT_TYPE_STORAGE_CLEAN)
                .putExtra(ResultActivity.INTENT_RESULT_SIZE, "80 MB");
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }
}
