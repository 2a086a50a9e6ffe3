package com.fast.clean.modules.photocleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.photocleaner.blurryphoto.BlurryPhotoActivity;
import com.fast.clean.modules.photocleaner.imagezoo.GestureImageView;
import com.fast.clean.modules.photocleaner.recyclephoto.RecyclePhotoActivity;
import com.fast.clean.modules.photocleaner.similarphoto.SimilarPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Deleting moves photos to the trash; the viewer pages through them; restore brings one back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTrashTest {

    @Test
    public void deletedPhotosGoToTheTrashAndOneIsRestored() throws Exception {
        PhotoTestMedia media = PhotoTestMedia.install();
        PhotoManagerActivity overview = Robolectric.buildActivity(PhotoManagerActivity.class).setup().get();
        PhotoTestMedia.awaitScans();

        // the similar screen deletes the alike picture that is not the best
        overview.findViewById(R.id.oy).performClick();
        deleteOn(open(SimilarPhotoActivity.class, overview));
        // the blurry screen deletes the blurred picture
        overview.findViewById(R.id.oq).performClick();
        deleteOn(open(BlurryPhotoActivity.class, overview));
        assertFalse(media.alike.exists());
        assertFalse(media.blurred.exists());
        assertTrue(media.alikeBest.exists());

        overview.findViewById(R.id.p4).performClick();
        RecyclePhotoActivity trash = open(RecyclePhotoActivity.class, overview);
        GridView grid = trash.findViewById(R.id.ub);
        assertEquals(2, grid.getAdapter().getCount());

        // the viewer pages through the trash
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.lr).performClick();
        Activity viewer = open(LargePhotoActivity.class, trash);
        Toolbar toolbar = viewer.findViewById(R.id.ka);
        assertEquals("1/2", toolbar.getTitle().toString());
        ViewPager pager = viewer.findViewById(R.id.kh);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals("2/2", toolbar.getTitle().toString());
        assertNotNull(awaitImage(pager));

        // restore the first photo of the trash
        String restoredFrom = ((be.cr.adloader.PhotoItem) grid.getAdapter().getItem(0)).getPath();
        boolean firstIsAlike = new File(restoredFrom).getName().endsWith(media.alike.getName());
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.n9).performClick();
        trash.findViewById(R.id.eb).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.e6).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(1, JunkPhotoManager.getInstance(trash).getPhotos().size());
        assertTrue((firstIsAlike ? media.alike : media.blurred).exists());
        assertFalse((firstIsAlike ? media.blurred : media.alike).exists());
    }

    private static <T extends Activity> T open(Class<T> type, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void deleteOn(Activity screen) {
        screen.findViewById(R.id.a2r).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.e6).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object awaitImage(ViewPager pager) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                GestureImageView image = page.findViewById(R.id.mk);
                if (image != null && image.getDrawable() != null) {
                    return image.getDrawable();
                }
            }
            SystemClock.sleep(20);
        }
        return null;
    }
}
