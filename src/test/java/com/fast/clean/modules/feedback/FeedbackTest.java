package com.fast.clean.modules.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.fast.apiserver.ApiServer;
import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.main.ServedMainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * The feedback form: an empty description is refused before anything is sent; a filled form
 * reaches the api server stand-in with its contact and text, and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServedMainApp.class)
public class FeedbackTest {

    @Test
    public void formReachesServerAndEmptyDescriptionIsRefused() throws Exception {
        ApiServer server = ServedMainApp.server();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        int before = server.getFeedback().size();
        ((EditText) activity.findViewById(R.id.ig)).setText("me@example.com");

        activity.findViewById(R.id.ij).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.jh), ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.getFeedback().size());

        ((EditText) activity.findViewById(R.id.ih)).setText("The scan never ends");
        activity.findViewById(R.id.ij).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Map<String, Object>> received = server.getFeedback();
        assertEquals(before + 1, received.size());
        Map<String, Object> last = received.get(received.size() - 1);
        assertEquals("me@example.com", last.get("email"));
        assertEquals("Email:me@example.com;The scan never ends;" + activity.getString(R.string.gb), last.get("content"));
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.jj), ShadowToast.getTextOfLatestToast());
    }
}
