package com.fast.clean.modules.powerOptimize.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import be.cr.adloader.AppEntry;
import be.cr.adloader.Logger2;
import be.cr.adloader.TaskRunner;

import com.fast.common.App;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Kills background processes for a list of apps, skipping whitelisted packages and this app
 * itself.
 */
public class AppKiller {
    
    private Context context;
    private String whitelistCache;
    
    public interface KillCallback {
        void onKillFinished();
    }
    
    public AppKiller(Context context) {
        this.context = context;
    }
    
    /**
     * The callback is always posted to the main thread, even when killing throws, because every
     * Throwable is caught first.
     */
    public void killAppsAsync(final List<AppEntry> apps, final KillCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    killBackgroundApps(apps);
                } catch (Throwable ne) {
                    ne.printStackTrace();
                }
                
                
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onKillFinished();
                        }
                    });
                }
            }
        });
    }
    
    private void killBackgroundApps(List<AppEntry> items) {
        ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (AppEntry i : items) {
            String pname = i.getPackageName();
            if (pname == null) {
                continue;
            }
            // Loaded once and then reused. While it is still empty, it is fetched again for each
            // entry.
            if (TextUtils.isEmpty(whitelistCache)) {
                whitelistCache = PowerWhitelistManager.getWhitelistRaw();
            }
            // The whitelist text is package names each followed by a comma, so only a whole
            // entry matches.
            if (("," + whitelistCache).contains("," + pname + ",")) {
                Logger2.log("whitelistlog", pname + "获得免死");
                continue;
            }
            //防止清除应用自身
            if (!pname.equals(context.getPackageName())) {
                try {
                    mgr.killBackgroundProcesses(pname);
                } catch (Exception e) {
                    Logger2.log("AppKillManager", e.toString());
                }
            }
        }
    }
    
    /**
     * Returns pkg unchanged if it is made only of lowercase letters, digits, '_' and '.', and null
     * otherwise.
     */
    public static String filterPackageName(String pkg) {
        String temp = new String(pkg);
        if (temp.startsWith(App.get().getFilesDir().getPath())) {
            // Paths under the files dir are tested by element 3 of the '/' split; the leading
            // slash makes element 0 empty, so "/a/b/c/d" gives "c".
            temp = temp.trim().split("/")[3];
        }
        String pat = "[a-z_.0-9]+";
        boolean isMatch = Pattern.matches(pat, new String(temp));
        if (isMatch) {
            return pkg;
        } else {
            return null;
        }
    }
    
    
}
