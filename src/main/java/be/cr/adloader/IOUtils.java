package be.cr.adloader;

import com.fast.common.App;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class IOUtils {

    /**
     * The whole asset as UTF-8 text, or null when it is missing or cannot be read.
     */
    public static String readAssetFile(String name) {
        InputStream in = null;
        try {
            in = App.get().getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
