package be.cr.adloader;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of similar photos; one of them is marked best (see PhotoItem.isBest).
 */
public class PhotoGroup {
    private List<PhotoItem> photos;

    public PhotoGroup(List<PhotoItem> photos) {
        this.photos = photos == null ? new ArrayList<PhotoItem>() : photos;
    }

    public List<PhotoItem> getPhotos() {
        return photos;
    }

    public long getTotalSize() {
        long total = 0;
        for (PhotoItem photo : photos) {
            total += photo.getSize();
        }
        return total;
    }
}
