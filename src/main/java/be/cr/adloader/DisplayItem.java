package be.cr.adloader;

import android.graphics.Bitmap;
import android.text.Spanned;

/**
 * A read-only holder of display fields for one item. Nothing here assigns the fields, so any
 * getter may return null, or 0 for the timestamp.
 */
public class DisplayItem {

    private String key;
    private CharSequence title;
    private CharSequence summary;
    private CharSequence detail;
    private String url;
    private String text;
    private String link;
    private Spanned spannedText;
    private Bitmap icon;
    private Bitmap thumbnail;
    private Bitmap banner;
    private long timestamp;

    public Spanned getSpannedText() {
        return spannedText;
    }

    public String getText() {
        return text;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public Bitmap getBanner() {
        return banner;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSummary() {
        return summary;
    }

    public CharSequence getDetail() {
        return detail;
    }

    public String getUrl() {
        return url;
    }

    public String getLink() {
        return link;
    }

    public String getKey() {
        return key;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
