/*
 * Represents the system-wide app cache as one item. addPackage records each package with its cache
 * size and adds that size to a running total. clean asks PackageManager, through reflection, to
 * free storage. The reported size is the multiplier applied to the total plus an extra size set
 * from outside.
 */
package be.cr.adloader;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.IBinder;

import com.fast.boost.junk.cleaner.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SystemCacheJunk extends AppJunk {
    /**
     * packageNames and sizes are parallel lists: the nth size belongs to the nth package.
     */
    public List<String> packageNames = new ArrayList<>();
    public List<Long> sizes= new ArrayList<>();
    private long extraSize = 0;

    public SystemCacheJunk(Context context) {
        super(context, "android", null, null, null, 0, 0);
        // Size starts at 1, so totals built by addPackage begin from 1. For example, packages of
        // 100 and 200 give 301, and with extraSize 0 and a multiplier of 1.0, getSize returns 301.
        size = 1;
    }

    public synchronized void addPackage(String packageName, long size) {
        packageNames.add(packageName);
        sizes.add(size);
        this.size += size;
    }

    @Override
    public String getName() {
        return context.getString(R.string.pt);
    }

    @Override
    public Bitmap getIcon() {
        if(icon == null) {
            icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.a2);
        }
        return icon;
    }

    @Override
    public Drawable getIconDrawable() {
        if(iconDrawable == null) {
            iconDrawable = context.getResources().getDrawable(R.mipmap.a2);
        }
        return iconDrawable;
    }

    @Override
    public synchronized long getSize() {
        return (long)(sizeMultiplier * (extraSize + size));
    }

    public void setExtraSize(long extraSize) {
        this.extraSize = extraSize;
    }

    @Override
    public void clean() {
        PackageManager pm = context.getPackageManager();
        IPackageDataObserver observer = new IPackageDataObserver() {
            @Override
            public void onRemoveCompleted(String packageName, boolean succeeded) {

            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };
        try {
            // 通过反射调用隐藏接口，请求系统释放所有缓存
            Method method =  pm.getClass().getMethod("freeStorageAndNotify",long.class,IPackageDataObserver.class);
            // Long.MAX_VALUE asks for as much free space as the system can give. A missing method
            // or a failed invocation is only printed, and the observer ignores completion, so
            // clean returns without knowing the outcome.
            method.invoke(pm, Long.MAX_VALUE, observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isCleanable() {
        return true;
    }
}
