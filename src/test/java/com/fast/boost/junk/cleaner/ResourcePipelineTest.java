package com.fast.boost.junk.cleaner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quataza.library.view.StateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The R classes that aapt writes resolve to the resources written for them. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void appStringAndLibraryLayoutResolve() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Fast Cleaner", context.getString(R.string.app_name));
        // raw ids written into the code keep their values
        assertEquals(context.getString(R.string.card_big_file_desc), context.getString(2131820706));
        assertEquals(context.getResources().getDimensionPixelSize(R.dimen.boost_top_collapsed_height),
                context.getResources().getDimensionPixelSize(2131165346));

        // StateView inflates com.quataza.library.R.layout.c, whose R.id.k is the empty text.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StateView stateView = new StateView(activity, null);
        activity.setContentView(stateView);
        stateView.setEmptyText("No files");
        stateView.setState(StateView.State.EMPTY);
        ShadowLooper.idleMainLooper();

        TextView empty = stateView.findViewById(com.quataza.library.R.id.k);
        assertEquals("No files", empty.getText().toString());
        assertEquals(View.VISIBLE, ((View) empty.getParent()).getVisibility());
    }
}
