package be.cr.adloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads a picture from a URL into an ImageView: downloaded on a background thread, set on the
 * main thread if the view still exists. A failed download leaves the view as it is.
 */
public final class ImageLoader {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String url;

    private ImageLoader() {
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public void into(ImageView view) {
        final String target = url;
        final WeakReference<ImageView> viewRef = new WeakReference<>(view);
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(target);
                if (bitmap == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageView imageView = viewRef.get();
                        if (imageView != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            InputStream in = body.byteStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger2.warn("ImageLoader", url, e);
            return null;
        }
    }
}
