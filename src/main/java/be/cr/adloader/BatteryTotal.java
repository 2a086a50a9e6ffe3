package be.cr.adloader;

import android.content.Context;
import android.text.TextUtils;

import com.fast.boost.junk.cleaner.R;

/**
 * The battery saver's outcome for the result page: the gained-time text the saver passed on, or
 * the "already optimized" text when it passed none.
 */
public class BatteryTotal {
    private final String total;

    public BatteryTotal(Context context, String resultSize) {
        total = TextUtils.isEmpty(resultSize) ? context.getString(R.string.cl) : resultSize;
    }

    public String getTotal() {
        return total;
    }
}
