package be.cr.adloader;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.fast.boost.junk.cleaner.R;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;
import com.fast.common.config.bean.UpdateConfig;

/**
 * Reads the update config: a newer version exists when one of its versionsInfo entries lists the
 * installed version code among its updateVersion values. Title, button text and the page to open
 * come from its updateInfo, with bundled texts and the store page when they are empty.
 */
public class UpdateManager {

    private static final UpdateManager INSTANCE = new UpdateManager();

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    private UpdateManager() {
    }

    private UpdateConfig getConfig() {
        return ConfigFacade.getInstance().getUpdateConfig();
    }

    private int getInstalledVersionCode() {
        try {
            Context context = App.get();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * The versionsInfo entry that covers the installed version, or null.
     */
    public UpdateConfig.VersionInfo getVersionInfo() {
        int versionCode = getInstalledVersionCode();
        for (UpdateConfig.VersionInfo info : getConfig().getVersionsInfo()) {
            if (info == null) {
                continue;
            }
            for (int v : info.getUpdateVersion()) {
                if (v == versionCode) {
                    return info;
                }
            }
        }
        return null;
    }

    public boolean hasNewVersion() {
        return getVersionInfo() != null;
    }

    public String getTitle() {
        String title = getConfig().getUpdateInfo().getTitle();
        return TextUtils.isEmpty(title) ? App.get().getString(R.string.update_title) : title;
    }

    public String getSubtitle() {
        String button = getConfig().getUpdateInfo().getButton();
        return TextUtils.isEmpty(button) ? App.get().getString(R.string.update_button) : button;
    }

    /**
     * The text for one prompt type in the current language, or the bundled description.
     */
    public String getDescription(UpdateConfig.UpdateType type) {
        String description = type.getDescription(LocaleHelper.getLanguage());
        return TextUtils.isEmpty(description) ? App.get().getString(R.string.f9) : description;
    }

    /**
     * Opens the configured update page, or the app's store page when none is configured.
     */
    public void openUpdate(Context context) {
        String url = getConfig().getUpdateInfo().getUrl();
        String pkg = context.getPackageName();
        Intent intent;
        if (!TextUtils.isEmpty(url)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException ignored) {
                Logger2.warn("UpdateManager", "no app opens the update page");
            }
        }
    }
}
