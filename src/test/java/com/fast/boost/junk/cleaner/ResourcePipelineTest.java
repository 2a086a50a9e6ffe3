package com.fast.boost.junk.cleaner;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quataza.library.view.StateView;

import org.junit.Test;
import org.junit.runner.RunWith;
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

        // StateView inflates com.quataza.library.R.layout.c, whose R.id.k is the empty text.
        StateView stateView = new StateView(context, null);
        stateView.setEmptyText("No files");
        stateView.setState(StateView.State.EMPTY);
        ShadowLooper.idleMainLooper();

        TextView empty = stateView.findViewById(com.quataza.library.R.id.k);
        assertEquals("No files", empty.getText().toString());
        assertEquals(View.VISIBLE, ((View) empty.getParent()).getVisibility());
    }
}
