package com.fast.clean.modules.photocleaner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import be.cr.adloader.PhotoItem;
import be.cr.adloader.PrefUtil;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.junk.view.PinnedHeaderExpandableListView;
import com.fast.clean.modules.photocleaner.blurryphoto.BlurryPhotoActivity;
import com.fast.clean.modules.photocleaner.blurryphoto.BlurryPhotoGroup;
import com.fast.clean.modules.photocleaner.blurryphoto.BlurryPhotoScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Collections;
import java.util.List;

/** The blurry screen lists the blurred picture and none of the sharp ones; the scan stores its stats. */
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

    @Test
    public void storedStatsCountTheLastScoredPhoto() {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blurred.png");
        BlurryPhotoScanner scanner = new BlurryPhotoScanner();
        // scored blurry on an earlier scan
        scanner.saveBlurryValue(RuntimeEnvironment.getApplication(), 50, photo.getPath());

        scanner.scan(Collections.singletonList(new PhotoItem(1, photo.getPath(), 2048, 0, 64, 64)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, (int) PrefUtil.get("blurry_photo_count", 0));
        assertEquals(2048L, (long) PrefUtil.get("blurry_photo_size", 0L));
    }
}
