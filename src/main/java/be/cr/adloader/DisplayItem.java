/*
 * Holds the text, images and numbers for one displayed entry, exposed only through getters.
 * Nothing in this class assigns a field, so as written each getter returns null, or 0 for
 * timestamp and totalSize.
 */
package be.cr.adloader;

import android.graphics.Bitmap;
import android.text.Spanned;

public class DisplayItem {

    private String key;
    private CharSequence title;
    private CharSequence summary;
    private CharSequence detail;
    private String url;
    /**
     * text and spannedText are independent fields, and neither getter derives one from the other.
     */
    private String text;
    private String link;
    private Spanned spannedText;
    private Bitmap icon;
    private Bitmap thumbnail;
    private Bitmap banner;
    /**
     * timestamp and totalSize are primitives, so unlike the other fields they cannot be null.
     */
    private long timestamp;
    private long totalSize;
    private CharSequence subtitle;
    /**
     * The first, second and third icon, label and value fields form three parallel slots, and each
     * slot's icon, label and value have their own matching getters.
     */
    private Bitmap firstIcon;
    private Bitmap secondIcon;
    private Bitmap thirdIcon;
    private CharSequence firstLabel;
    private CharSequence secondLabel;
    private CharSequence thirdLabel;
    private CharSequence firstValue;
    private CharSequence secondValue;
    private CharSequence thirdValue;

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

    public long getTotalSize() {
        return totalSize;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public Bitmap getFirstIcon() {
        return firstIcon;
    }

    public Bitmap getSecondIcon() {
        return secondIcon;
    }

    public Bitmap getThirdIcon() {
        return thirdIcon;
    }

    public CharSequence getFirstLabel() {
        return firstLabel;
    }

    public CharSequence getSecondLabel() {
        return secondLabel;
    }

    public CharSequence getThirdLabel() {
        return thirdLabel;
    }

    public CharSequence getFirstValue() {
        return firstValue;
    }

    public CharSequence getSecondValue() {
        return secondValue;
    }

    public CharSequence getThirdValue() {
        return thirdValue;
    }

}
