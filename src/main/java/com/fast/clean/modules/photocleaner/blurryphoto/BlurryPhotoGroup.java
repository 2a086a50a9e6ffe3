/*
 * Holds one date group of photos with a title and a group-checked flag that follows its photos'
 * checked states. Reading the flag recomputes it from the photos, while setting it pushes one
 * value to every photo.
 */
package com.fast.clean.modules.photocleaner.blurryphoto;

import be.cr.adloader.PhotoItem;

import java.util.Iterator;
import java.util.List;

public class BlurryPhotoGroup
{
    private String title;
    private boolean checked;
    private List<PhotoItem> photos;

    public BlurryPhotoGroup(String title, boolean checked, List<PhotoItem> photos)
    {
        this.title = title;
        this.checked = checked;
        this.photos = photos;
    }

    public BlurryPhotoGroup() {}

    public String getTitle()
    {
        return this.title;
    }

    /**
     * Recomputes the group flag from the photos and returns it.
     */
    public boolean refreshChecked()
    {
        this.checked = isAllChecked();
        return this.checked;
    }

    public List<PhotoItem> getPhotos()
    {
        return this.photos;
    }

    /**
     * Stops at the first unchecked photo. An empty list gives true, since allChecked starts true
     * and nothing fails; a null list returns the stored flag unchanged.
     */
    public boolean isAllChecked()
    {
        if (this.photos != null)
        {
            Iterator<PhotoItem> iterator = this.photos.iterator();
            boolean allChecked = true;
            while (iterator.hasNext())
            {
                if (!iterator.next().isChecked())
                {
                    allChecked = false;
                    break;
                }
            }
            this.checked = allChecked;
        }
        return this.checked;
    }

    /**
     * With a null photo list, neither the photos nor the group flag change.
     */
    public void setAllChecked(boolean checked)
    {
        if (this.photos != null)
        {
            Iterator<PhotoItem> iterator = this.photos.iterator();
            while (iterator.hasNext()) {
                iterator.next().setChecked(checked);
            }
            this.checked = checked;
        }
    }
}
