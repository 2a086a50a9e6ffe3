/*
 * Shows a centered confirmation dialog for cleaning one junk entry: bindItem fills in the icon,
 * name, formatted size and the affected paths, and checkPackageInUse can show a warning when the
 * target app is running. The Clean button shows a loading view and calls ActionListener.onConfirm,
 * while Cancel calls onCancel and then makes Clean unclickable. Neither button does anything until
 * setActionListener has been called. The warning text passes taps to a DetailListener when one is
 * present.
 */
package com.fast.clean.modules.storage;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import be.cr.adloader.AdCacheJunk;
import be.cr.adloader.AppJunk;
import be.cr.adloader.InstalledAppJunk;
import be.cr.adloader.JunkItem;
import be.cr.adloader.ObsoleteApkJunk;
import be.cr.adloader.PackageUtil;
import be.cr.adloader.ResidualJunk;
import be.cr.adloader.SizeFormatter;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.junk.view.CacheLoadingView;

import java.util.ArrayList;
import java.util.List;

public class CleanConfirmDialog extends Dialog {
    private Activity activity;
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvSize;
    private TextView tvInUseWarning;
    private Button btnCancel;
    private Button btnClean;
    private CacheLoadingView loadingView;
    private ActionListener actionListener;
    private DetailListener detailListener;

    /**
     * The layout, window size and click handlers are all set up here, so the bind methods can be
     * called right after construction.
     */
    public CleanConfirmDialog(Activity context, int themeResId) {
        super(context, themeResId);
        init(context);
    }
    
    private void init(Activity context) {
        activity = context;
        setContentView(R.layout.c4);
        ivIcon = (ImageView) findViewById(R.id.mj);
        tvTitle = (TextView) findViewById(R.id.a3j);
        tvSize = (TextView) findViewById(R.id.a2e);
        tvInUseWarning = (TextView) findViewById(R.id.a37);
        btnCancel = (Button) findViewById(R.id.e9);
        btnClean = (Button) findViewById(R.id.e_);
        loadingView = (CacheLoadingView) findViewById(R.id.fq);
        
        setWindowSize(activity);
        
        btnClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is ignored and the loading view stays hidden.
                if(actionListener != null) {
                    loadingView.setVisibility(View.VISIBLE);
                    actionListener.onConfirm();
                }
            }
        });
        
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionListener != null) {
                    actionListener.onCancel();
                    // Cancel does not dismiss the dialog here; it only reports the cancel and then
                    // makes Clean unclickable.
                    setButtonEnabled(false);
                }
            }
        });
        
        tvInUseWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailListener != null) {
                    detailListener.onWarningClick();
                }
            }
        });
        
        // Starts with Clean clickable; only the Cancel handler turns it off.
        setButtonEnabled(true);
    }
    
    /**
     * Width is 80% of the display width, cut to an int: on a display 1080 px wide, params.width
     * becomes 864. Height is left as the window already has it.
     */
    private void setWindowSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    /**
     * Changes only clickability, not the enabled state, so the button keeps its normal look while
     * it ignores taps.
     */
    public void setButtonEnabled(boolean enabled) {
        btnClean.setClickable(enabled);
    }

    public void bindItem(JunkItem item) {
        ivIcon.setImageBitmap(item.getIcon());
        tvTitle.setText(item.getName());
        String sizeText = SizeFormatter.format(item.getSize());

        // An empty description means no paths were collected, and then the label prefix is dropped
        // too, leaving the size line on its own.
        String selectionDescription = describeSelection(item);
        String content;
        if (selectionDescription.length() == 0) {
            content = selectionDescription;
        } else {
            content = activity.getString(R.string.iu) + selectionDescription;
        }
        // Example: an obsolete APK at /sdcard/a.apk gives the size label and formatted size, a
        // newline, the paths label, then /sdcard/a.apk followed by a newline.
        tvSize.setText(activity.getString(R.string.iv) + sizeText + "\n" + content);
    }

    /**
     * Only InstalledAppJunk items are checked. The warning appears for the first running package
     * whose name matches the item and is not the default launcher, and the loop stops there. A
     * package that PackageManager cannot find is skipped. For other item types the warning is
     * hidden, and for an installed app with no match its visibility stays as it was.
     */
    public void checkPackageInUse(JunkItem item, List<String> runningApps) {
        if (item instanceof InstalledAppJunk) {
            for (String pkg : runningApps) {
                try {
                    ApplicationInfo info = activity.getPackageManager().getApplicationInfo(pkg, 0);
                    String launcherPackage = PackageUtil.getDefaultLauncherPackage(activity);
                    if (((InstalledAppJunk) item).packageName.equals(info.packageName) && !info.packageName.equals(launcherPackage)) {
                        tvInUseWarning.setVisibility(View.VISIBLE);
                        return;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            tvInUseWarning.setVisibility(View.GONE);
        }
    }

    /**
     * Collects paths according to the item's type and ends each one with a newline; a type not
     * handled here, or an empty path list, gives an empty string.
     */
    private String describeSelection(JunkItem item) {
        List<String> paths = new ArrayList<>();
        if (item instanceof AppJunk) {
            paths = ((AppJunk) item).getResolvedPaths();
        } else if (item instanceof AdCacheJunk) {
            paths = ((AdCacheJunk) item).getPaths();
        } else if (item instanceof ObsoleteApkJunk) {
            paths.add(((ObsoleteApkJunk) item).path);
        } else if (item instanceof ResidualJunk) {
            paths.add(((ResidualJunk) item).path);
        }
        String result = "";
        for (String p : paths) {
            result += p + "\n";
        }
        return result;
    }
    
    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }
    
    /**
     * onConfirm is called after the loading view is shown; onCancel is called before Clean is made
     * unclickable.
     */
    public interface ActionListener {
        void onConfirm();
        
        void onCancel();
    }

    public interface DetailListener {
        void onWarningClick();
    }
}
