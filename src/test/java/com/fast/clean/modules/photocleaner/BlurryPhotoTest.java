package com.fast.clean.modules.photocleaner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import be.cr.adloader.PhotoItem;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.junk.view.PinnedHeaderExpandableListView;
import com.fast.clean.modules.photocleaner.blurryphoto.BlurryPhotoActivity;
import com.fast.clean.modules.photocleaner.blurryphoto.BlurryPhotoGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The blurry screen lists the blurred picture and none of the sharp ones. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurryPhotoTest {

    @Test
    public void blurryScreenListsOnlyTheBlurredPicture() throws Exception {
        PhotoTestMedia media = PhotoTestMedia.install();
        PhotoManagerActivity overview = Robolectric.buildActivity(PhotoManagerActivity.class).setup().get();
        PhotoTestMedia.awaitScans();

        overview.findViewById(R.id.oq).performClick();
        Intent intent = shadowOf(overview).getNextStartedActivity();
        BlurryPhotoActivity blurry = Robolectric.buildActivity(BlurryPhotoActivity.class, intent).setup().get();

        assertEquals("1 photos", ((TextView) blurry.findViewById(R.id.wg)).getText().toString());
        PinnedHeaderExpandableListView list = blurry.findViewById(R.id.jr);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        List<PhotoItem> photos = ((BlurryPhotoGroup) adapter.getGroup(0)).getPhotos();
        assertEquals(1, photos.size());
        assertEquals(media.blurred.getAbsolutePath(), photos.get(0).getPath());
    }
}
