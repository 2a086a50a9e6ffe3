package com.fast.clean.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.main.MainActivity;
import com.fast.clean.modules.result.ResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void temperatureUnitAndLanguageChangeWhatTheScreensShow() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView unit = settings.findViewById(R.id.lg).findViewById(R.id.a49);
        // The app starts in °F in the US, in °C elsewhere; the row flips it.
        boolean fahrenheit = app.getString(R.string.ox).equals(unit.getText().toString());
        assertEquals(fahrenheit ? "104°F" : "40°C", cpuResultHeader());

        settings.findViewById(R.id.lg).findViewById(R.id.v6).performClick();
        assertEquals(app.getString(fahrenheit ? R.string.ow : R.string.ox), unit.getText().toString());
        assertEquals(fahrenheit ? "40°C" : "104°F", cpuResultHeader());

        // Language row opens the list; picking Spanish restarts the home screen in Spanish.
        settings.findViewById(R.id.l7).findViewById(R.id.v6).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChooseLanguageActivity.class.getName(), open.getComponent().getClassName());
        ChooseLanguageActivity chooser = Robolectric.buildActivity(ChooseLanguageActivity.class, open).setup().get();
        int spanish = Arrays.asList(app.getResources().getStringArray(R.array.a)).indexOf("es");
        ListView list = chooser.findViewById(R.id.pd);
        list.performItemClick(null, spanish, spanish);
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Ajustes", ((Toolbar) again.findViewById(R.id.ka)).getTitle().toString());
        TextView language = again.findViewById(R.id.l7).findViewById(R.id.a49);
        assertEquals("Español", language.getText().toString());
    }

    private String cpuResultHeader() {
        Intent intent = new Intent(app, ResultActivity.class)
                .putExtra(ResultActivity.INTENT_RESULT_TYPE, ResultActivity.CPU_TEMP_NUM)
                .putExtra(ResultActivity.INTENT_RESULT_SIZE, "5")
                .putExtra(ResultActivity.INTENT_RESULT_CURRENT_TEMP, "45");
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        // the header counts down from 45 to 45 - 5 in the shown unit
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String header = ((TextView) result.findViewById(R.id.a11)).getText().toString();
        result.finish();
        return header;
    }
}
