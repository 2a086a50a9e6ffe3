package be.cr.adloader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.iab.VIPActivity;
import com.fast.clean.util.EventTracker;

/**
 * The home screen's offer to finish a VIP purchase that failed (see PromptGate): "Try again"
 * opens VIPActivity, "Later" closes.
 */
public class PromptDialog extends AlertDialog {

    public PromptDialog(final Context context) {
        super(context);
        String plan = SettingsStore.getString("paid_failure_service", null);
        setTitle(R.string.main_buy_again_title);
        setMessage(TextUtils.isEmpty(plan)
                ? context.getString(R.string.main_buy_again_message)
                : context.getString(R.string.main_buy_again_message_plan, plan));
        setButton(BUTTON_POSITIVE, context.getString(R.string.main_buy_again_retry), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventTracker.logEvent("Click_BuyAgain_Dialog");
                context.startActivity(new Intent(context, VIPActivity.class).putExtra("source", "BuyAgain"));
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.main_buy_again_later), (OnClickListener) null);
        EventTracker.logEvent("Show_BuyAgain_Dialog");
    }
}
