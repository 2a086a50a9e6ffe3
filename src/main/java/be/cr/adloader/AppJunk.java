/*
 * Models one app's cache junk. A pattern path from a rule is expanded against the shared static
 * search roots into concrete existing paths. Their sizes are summed once, cached, and then scaled
 * by the multiplier. Resolution runs getResolvedPaths, then resolvePaths, then resolveDeepPaths,
 * then findMatches, and both getSize and clean read the resolved list. clean deletes each resolved
 * path and records every one in the delete_junk_path table after pruning rows older than a day.
 * setSearchRoots must run before resolution, since an empty root list resolves nothing.
 */
package be.cr.adloader;

import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.fast.clean.util.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * app junk item
 */
public class AppJunk extends JunkItem {
    public String packageName;
    public String name;
    /**
     * Only a value of 1 makes the item cleanable and therefore initially selected.
     */
    public int cleanFlag;
    /**
     * A value of 1 adds the regex-based deep search after the plain existence check.
     */
    public int searchMode;
    public List<String> primaryPaths = new ArrayList<>();
    public List<String> secondaryPaths = new ArrayList<>();
    /**
     * Holds the expanded, existing paths. It is filled on the first getResolvedPaths call that
     * finds something and is never cleared, so invalidateSize recomputes sizes over the same
     * paths.
     */
    public List<String> resolvedPaths = new ArrayList<>();
    //是否计算过文件大小
    boolean sizeComputed = false;

    /**
     * Shared by every AppJunk instance. Each pattern is tried under each root by plain string
     * concatenation, so roots and patterns must agree on slashes.
     */
    public static List<String> searchRoots = new ArrayList<>();

    public AppJunk(Context context, String packageName, String appName,
                   String primaryPath, String secondaryPath, int cleanFlag, int searchMode) {
        this.context = context;
        this.packageName = packageName;
        this.name = appName;
        primaryPaths.add(primaryPath);
        if (!TextUtils.isEmpty(secondaryPath)) {
            secondaryPaths.add(secondaryPath);
        }
        this.cleanFlag = cleanFlag;
        this.searchMode = searchMode;
        setSelected(isCleanable());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Bitmap getIcon() {
        // A failed lookup, for example for a package that is not installed, is swallowed and
        // leaves icon null, so the next call tries again.
        if (icon != null) {
            return icon;
        }
        try {
            PackageManager pkm = context.getPackageManager();
            ApplicationInfo applicationInfo = pkm.getApplicationInfo(packageName, 0);
            icon = BitmapUtil.drawableToBitmap(pkm.getApplicationIcon(applicationInfo));
        } catch (Exception ignored) {
        }
        return icon;
    }

    @Override
    public Drawable getIconDrawable() {
        if (iconDrawable != null) {
            return iconDrawable;
        }

        try {
            PackageManager pkm = context.getPackageManager();
            ApplicationInfo applicationInfo = pkm.getApplicationInfo(packageName, 0);
            iconDrawable = pkm.getApplicationIcon(applicationInfo);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return iconDrawable;
    }

    @Override
    public boolean isCleanable() {
        return cleanFlag == 1;
    }

    @Override
    public synchronized long getSize() {
        // Path sizes are summed only once, and later calls reuse the field until invalidateSize
        // resets the flag. Example: two paths of 300 and 700 bytes give a size of 1000, and with
        // multiplier 1.2 a result of 1200.
        if (!sizeComputed) {
            long size = 0;

            for (String eachPath : getResolvedPaths()) {
                size += SizeFormatter.getPathSize(eachPath);
            }

            this.size = size;
            sizeComputed = true;
        }

        return (long) (sizeMultiplier * size);
    }

    public void invalidateSize() {
        sizeComputed = false;
    }

    @Override
    public void clean() {
        List<String> paths = getResolvedPaths();
        List<DeleteJunkPath> deleteJunkPathList = new ArrayList<>();
        for (String eachPath : paths) {
            boolean deleted = FileUtil.deleteFile(eachPath);//delete cache path
            if (deleted) {
                Logger2.info("[junkclean]app cache deleted:" + eachPath);
            } else {
                Logger2.error("[junkclean]app cache delete failed:" + eachPath);
            }
            // Every path gets a record whether or not its deletion succeeded, each stamped with
            // the current time.
            DeleteJunkPath deleteJunkPath = new DeleteJunkPath();
            deleteJunkPath.setCreateTime(System.currentTimeMillis());
            deleteJunkPath.setPackageName(packageName);
            deleteJunkPath.setPath(eachPath);
            deleteJunkPathList.add(deleteJunkPath);
        }
        // AlarmManager.INTERVAL_DAY is 24 hours in milliseconds, so rows created more than a day
        // ago are removed before this run's rows are inserted.
        Long createTime = System.currentTimeMillis() - AlarmManager.INTERVAL_DAY;//超过一天的数据删除掉
        JunkDatabase.getInstance().getDeleteJunkPathDao().deleteOlderThan(createTime);
        JunkDatabase.getInstance().getDeleteJunkPathDao().insertAll(deleteJunkPathList);
    }

    @Override
    public String getPath() {
        // Returns the display name rather than a file path.
        return getName();
    }

    public List<String> getResolvedPaths() {
        // An empty list means either not yet resolved or nothing found last time; in the second
        // case resolution is repeated on every call.
        if (resolvedPaths.size() == 0) {
            // Only secondary paths are resolved, and with none the empty cache list itself is
            // returned.
            if (secondaryPaths.size() == 0) {//no secondary path detected
                return resolvedPaths;
            }
            for (String eachPath : secondaryPaths) {
                if (eachPath == null) {
                    continue;
                }

                List<String> resolvedPaths = resolvePaths(eachPath);
                this.resolvedPaths.addAll(resolvedPaths);
            }
        }

        return resolvedPaths;
    }

    /**
     * 在各存储根目录下解析目标路径
     */
    private List<String> resolvePaths(String path) {
        List<String> paths = new ArrayList<>();
        if (path == null) {
            return paths;
        }

        //expand @1/@2/@3 placeholders to the app's Android/data directories
        if (path.contains("@1")) {
            // The branches are exclusive, so only one token kind is expanded per path, and replace
            // swaps every occurrence of it. For example, "@1/img" with package p becomes
            // "/Android/data/p/cache/img".
            path = path.replace("@1", "/Android/data/" + packageName + "/cache");
        } else if (path.contains("@2")) {
            path = path.replace("@2", "/Android/data/" + packageName + "/files");
        } else if (path.contains("@3")) {
            path = path.replace("@3", "/Android/data/" + packageName + "/");
        }

        //find out exist junk paths
        for (String rootDir : searchRoots) {
            // The root is prefixed by plain concatenation, so each hit is stored as the full
            // root-plus-pattern path.
            File f = new File(rootDir + path);
            if (f.exists()) {
                paths.add(rootDir + path);
            }
        }

        //use deep mode to search
        if (searchMode == 1) {
            // The deep search receives the already expanded pattern, not the rule's raw text.
            List<String> deepPaths = resolveDeepPaths(path);
            if (deepPaths.size() > 0) {
                paths.addAll(deepPaths);
            }
        }
        return paths;
    }

    /**
     * 通过深度模式即匹配模式寻找相应的目录
     */
    private List<String> resolveDeepPaths(String path) {
        List<String> junkPaths = new ArrayList<>();
        List<String> tempPaths = null;
        if (TextUtils.isEmpty(path)) {
            return junkPaths;
        } else {
            int matchPosition = path.indexOf("<<<");
            if (matchPosition != -1) {
                tempPaths = new ArrayList<>();
                String tempPath = null;
                String[] startPathArray = path.split("/<<<");
                tempPaths.add(startPathArray[0]);
                for (int i = 0; i < startPathArray.length - 1; i++) {
                    tempPath = startPathArray[i + 1];
                    String searchPath = "";
                    String matchPath = "";
                    // The text before the first slash is the regex for a directory entry name. The
                    // rest, for example "/img", is appended to each match and must exist. Without
                    // a slash, the whole piece is the regex and nothing is appended.
                    int tempMatchPosition = tempPath.indexOf("/");
                    if (tempMatchPosition == -1) {
                        matchPath = tempPath;
                        searchPath = "";
                    } else {
                        matchPath = tempPath.substring(0, tempMatchPosition);
                        searchPath = tempPath.substring(tempMatchPosition);
                    }
                    //在这里寻找所有符合下一层path的路径tempPaths
                    junkPaths = new ArrayList<>();
                    for (String eachPath : tempPaths) {
                        junkPaths.addAll(findMatches(eachPath, searchPath, matchPath));
                    }
                    // Each level's matches become the next level's start paths, so only the final
                    // level's matches are returned, and an empty level empties every later one.
                    tempPaths = junkPaths;
                }
            }
        }
        //所有深度模式匹配到的垃圾文件都在junkPaths里面
        return junkPaths;
    }

    private List<String> findMatches(String startPath, String path, String matchPath) {
        List<String> matchPaths = new ArrayList<>();
        File dir = null;
        for (String rootDir : searchRoots) {
            String dirPath;
            // Start paths from a previous level already include a root and are used as they are;
            // first-level starts are tried under every root.
            if (startPath.contains(rootDir)) {
                dirPath = startPath;
            } else {
                dirPath = rootDir + startPath;
            }
            dir = new File(dirPath);

            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File matchFile : files) {
                        String fileName = matchFile.getName();
                        // String.matches requires the whole entry name to match the regex, so
                        // "cache.*" matches "cache_v2" but not "mycache".
                        if (fileName.matches(matchPath)) {
                            // Example: dirPath "/r/Android/data/p", entry "cache_v2" and path
                            // "/img" give "/r/Android/data/p/cache_v2/img", which is kept only if
                            // it exists.
                            String filePath = dirPath + File.separator + fileName + path;
                            if (new File(filePath).exists()) {
                                matchPaths.add(filePath);
                            }
                        }}}}}
        return matchPaths;
    }

    public static void setSearchRoots(List<String> sr) {
        // Replaces the shared list reference for all instances; items that already resolved paths
        // keep their earlier result.
        searchRoots = sr;
    }
}
