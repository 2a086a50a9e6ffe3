/* Stand-in helper, part of no SDK: shared by the ad SDK stand-ins under stubs/ (the SDKs cannot be had
   here). A load is answered on the main looper: a non-empty unit id fills, an empty one does not.
   Banners show a plain sample ad (placeholder image, "Sample ad" and a label). Meta-style loads take
   their listener through a LoadConfig. */
package standin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class StandInAds {

    /** The answer to a load. */
    public interface Fill {
        void onFill();

        void onNoFill();
    }

    private StandInAds() {
    }

    /** Answers a load for unitId on handler (a main looper one): filled when unitId is not empty. */
    public static void load(Handler handler, final String unitId, final Fill fill) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(unitId))
                    fill.onNoFill();
                else
                    fill.onFill();
            }
        });
    }

    /** A plain grey image of the given size in px. */
    public static Drawable placeholder(int width, int height) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.LTGRAY);
        drawable.setSize(width, height);
        return drawable;
    }

    /** showBanner with a 40 dp image, the row filling the banner. */
    public static void showBanner(ViewGroup banner, String label, View.OnClickListener click) {
        showBanner(banner, label, 40, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, click);
    }

    /**
     * Replaces the content of banner with a plain sample ad row, widthDp by heightDp (negative layout
     * constants pass through): a placeholder image of side sideDp, "Sample ad" and label. A click on it
     * runs click.
     */
    public static void showBanner(ViewGroup banner, String label, float sideDp, float widthDp, float heightDp, View.OnClickListener click) {
        banner.removeAllViews();
        Context context = banner.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(Color.WHITE);
        ImageView image = new ImageView(context);
        int side = px(context, sideDp);
        image.setImageDrawable(placeholder(side, side));
        row.addView(image, new LinearLayout.LayoutParams(side, side));
        TextView text = new TextView(context);
        text.setTextColor(Color.BLACK);
        text.setText("Sample ad\n" + label);
        row.addView(text);
        row.setOnClickListener(click);
        banner.addView(row, new ViewGroup.LayoutParams(px(context, widthDp), px(context, heightDp)));
    }

    private static int px(Context context, float dp) {
        return dp < 0 ? (int) dp : Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Load settings carrying the ad's listener: buildLoadAdConfig().withAdListener(listener).build(). */
    public static final class LoadConfig<L> {
        private L listener;

        public LoadConfig<L> withAdListener(L listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig<L> build() {
            return this;
        }

        public L listener() {
            return listener;
        }
    }
}
