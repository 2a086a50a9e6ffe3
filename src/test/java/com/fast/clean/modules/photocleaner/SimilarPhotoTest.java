package com.fast.clean.modules.photocleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import be.cr.adloader.PhotoGroup;
import be.cr.adloader.PhotoItem;
import be.cr.adloader.SizeFormatter;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.photocleaner.similarphoto.SimilarPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The overview counts the found photos; the similar screen groups the two alike pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimilarPhotoTest {

    @Test
    public void overviewCountsAndSimilarScreenKeepsTheBestUnselected() throws Exception {
        PhotoTestMedia media = PhotoTestMedia.install();
        PhotoManagerActivity overview = Robolectric.buildActivity(PhotoManagerActivity.class).setup().get();
        PhotoTestMedia.awaitScans();
        // two similar pictures and one blurry picture
        assertEquals("3 photos", ((TextView) overview.findViewById(R.id.wg)).getText().toString());

        overview.findViewById(R.id.oy).performClick();
        Intent intent = shadowOf(overview).getNextStartedActivity();
        SimilarPhotoActivity similar = Robolectric.buildActivity(SimilarPhotoActivity.class, intent).setup().get();

        ListView list = similar.findViewById(R.id.pe);
        assertEquals("the header and one group", 2, list.getAdapter().getCount());
        PhotoGroup group = (PhotoGroup) list.getAdapter().getItem(1);
        assertEquals(2, group.getPhotos().size());
        for (PhotoItem photo : group.getPhotos()) {
            boolean best = photo.getPath().equals(media.alikeBest.getAbsolutePath());
            assertTrue(best || photo.getPath().equals(media.alike.getAbsolutePath()));
            assertEquals(best, photo.isBest());
            assertEquals(!best, photo.isChecked());
        }
        assertFalse(similar.findViewById(R.id.vi).isShown());
        assertEquals(similar.getString(R.string.mw, SizeFormatter.format(media.alike.length())),
                ((TextView) similar.findViewById(R.id.a2r)).getText().toString());
    }
}
