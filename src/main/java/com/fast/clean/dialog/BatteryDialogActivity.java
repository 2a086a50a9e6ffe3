package com.fast.clean.dialog;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import be.cr.adloader.ActivityTracker;

import com.fast.adlibrary.AdManager;
import com.fast.adlibrary.AdSize2;
import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.powerOptimize.activities.PowerOptimizeActivity;
import com.fast.clean.util.BitmapUtil;
import com.fast.clean.util.EventTracker;
import com.fast.clean.view.CountDownView;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;
import com.safedk.android.utils.Logger;

public class BatteryDialogActivity extends Activity implements View.OnClickListener {
    private static DialogBuilder sPendingBuilder = new DialogBuilder(App.get());
    private static boolean sLaunched;
    BroadcastReceiver dismissReceiver;
    private ImageView closeView;
    private CountDownView countDownView;
    private ImageView iconView;
    private TextView contentText;
    private TextView actionButton;
    private LinearLayout resultLayout;
    private FrameLayout customContainer;
    private boolean animateDismiss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.eo);
        bindViews();

        animateDismiss = sPendingBuilder.animated;
        sLaunched = true;
        registerDismissReceiver(this);
        countDownView.setOnCompleteListener(this::onActionClicked);

        EventTracker.trackEvent("PopDialog_Created");
        String placement = ConfigFacade.getInstance().getAppConfig().getPlacements().result_int.placement;
        AdManager.getInstance().loadAd(TextUtils.isEmpty(placement) ? "result_int" : placement,null);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(BatteryDialogActivity.this);
        if(notificationManager != null) {
            notificationManager.cancel(1001);
        }
    }

    private void onActionClicked() {
        dismissWithAnimation();
    }

    private void bindViews() {

        closeView = findViewById(R.id.e1);
        countDownView = findViewById(R.id.g4);

        LinearLayout defaultContainer = findViewById(R.id.o9);
        iconView = findViewById(R.id.k2);
        TextView titleView = findViewById(R.id.a0i);
        contentText = findViewById(R.id.fz);
        LinearLayout iconContainer = findViewById(R.id.a0r);
        ImageView appIconView = findViewById(R.id.a0q);
        TextView appNameView = findViewById(R.id.f0);
        customContainer = findViewById(R.id.gb);
        actionButton = findViewById(R.id.e2);
        resultLayout = findViewById(R.id.fj);
        FrameLayout dialogContainer = findViewById(R.id.bc);

        if (ConfigFacade.getInstance().getAppConfig().getWindowDialog().countDown) {
            countDownView.setVisibility(View.VISIBLE);
            countDownView.setCountFrom(ConfigFacade.getInstance().getAppConfig().getWindowDialog().countDownTime);
            closeView.setVisibility(View.GONE);
        } else {
            countDownView.setVisibility(View.GONE);
            closeView.setVisibility(View.VISIBLE);
        }
        actionButton.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);

        if (sPendingBuilder.icon != null) {
            appIconView.setImageDrawable(sPendingBuilder.icon);
        }

        if (!TextUtils.isEmpty(sPendingBuilder.title)) {
            appNameView.setText(sPendingBuilder.title);
            contentText.setText(sPendingBuilder.title);
        }

        if (!TextUtils.isEmpty(sPendingBuilder.message)) {
            titleView.setText(sPendingBuilder.message);
            defaultContainer.setVisibility(View.VISIBLE);
            iconContainer.setVisibility(View.GONE);
            customContainer.setVisibility(View.GONE);
        }

        if (sPendingBuilder.customView != null) {
            customContainer.removeAllViews();
            if (sPendingBuilder.customView.getParent() != null) // detach first
                ((ViewGroup) sPendingBuilder.customView.getParent()).removeView(sPendingBuilder.customView);
            customContainer.addView(sPendingBuilder.customView);
            customContainer.setVisibility(View.VISIBLE);
            iconContainer.setVisibility(View.GONE);
            defaultContainer.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(sPendingBuilder.buttonText)) {
            actionButton.setText(sPendingBuilder.buttonText);
        }

        actionButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == actionButton.getId()) {
            dismissWithAnimation();
        } else if (v.getId() == closeView.getId()) {
            if (sPendingBuilder.listener != null) {
                sPendingBuilder.listener.onClosed();
            }
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        finish();
    }

    private void dismissWithAnimation() {
        if (animateDismiss) {
            ViewCompat.animate(actionButton).alpha(0f)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            actionButton.setVisibility(View.GONE);
                            resultLayout.setVisibility(View.VISIBLE);
                        }
                    }).start();
        } else {
            finish();
        }
        if (sPendingBuilder.listener != null) {
            sPendingBuilder.listener.onDismissed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        String placement  = ConfigFacade.getInstance().getAppConfig().getPlacements().result_native.placement;
        be.cr.adloader.AdManager.getInstance().loadAd(TextUtils.isEmpty(placement) ? "pop_banner" : placement, new AdSize2(-1,250));
        sLaunched = false;
        LocalBroadcastManager.getInstance(App.get()).unregisterReceiver(dismissReceiver);
        EventTracker.trackEvent("PopDialog_Destroyed");
    }

    public static void dismissPopup(){
        try {
            LocalBroadcastManager.getInstance(App.get()).sendBroadcast(new Intent("action_pop_dismiss"));
        } catch (Exception e) {
        }
    }

    public static boolean isShowing() {
        return sLaunched;
    }

    private void registerDismissReceiver(Context context) {
        dismissReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("action_pop_dismiss");

        LocalBroadcastManager.getInstance(context).registerReceiver(dismissReceiver, intentFilter);
    }

    public interface DialogListener {
        void onDismissed();

        void onClosed();
    }

    public static class DialogBuilder {

        Context context;
        String title;
        String message;
        String buttonText;
        View customView;
        Drawable icon;
        DialogListener listener;
        boolean animated;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setMessageRes(int res) {
            this.message = context.getString(res);
            return this;
        }

        public DialogBuilder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public DialogBuilder setListener(DialogListener listener) {
            this.listener = listener;
            return this;
        }

        public DialogBuilder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public DialogBuilder setIconRes(int res) {
            this.icon = context.getResources().getDrawable(res);
            return this;
        }

        public DialogBuilder setAnimated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public DialogBuilder setButtonTextRes(int res) {
            this.buttonText = context.getString(res);
            return this;
        }

        public void show() {
            if(ActivityTracker.getInstance().isAppInForeground() || App.getAppRunTime() < 10000) {
                return;
            }
            sPendingBuilder = this;
            Intent intent = new Intent(context, BatteryDialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q &&
                    ConfigFacade.getInstance().getAppConfig().pop_ad.full_intent_10) {

                PendingIntent pendingIntent = PendingIntent.getActivities(context, 1, new Intent[]{intent}, PendingIntent.FLAG_UPDATE_CURRENT);

                Intent exactIntent = new Intent(context, PowerOptimizeActivity.class);

                PendingIntent exactPendingIntent = PendingIntent.getActivity(context, 2, exactIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.ec);

                remoteViews.setOnClickPendingIntent(R.id.tp, exactPendingIntent);
                remoteViews.setTextViewText(com.mbridge.msdk.banner.R.id.textView, sPendingBuilder.title);
                remoteViews.setTextViewText(R.id.ec, sPendingBuilder.buttonText);
                if (sPendingBuilder.icon != null){
                    remoteViews.setImageViewBitmap(R.id.k2, BitmapUtil.drawableToBitmap(sPendingBuilder.icon));
                }else {
                    remoteViews.setImageViewResource(R.id.k2,R.drawable.n_);
                }

                NotificationChannel mNotificationChannel = new NotificationChannel("push_channel", "push_channel", NotificationManager.IMPORTANCE_HIGH);
                mNotificationChannel.setDescription("Remind Push");

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                if(notificationManager != null) {
                    notificationManager.createNotificationChannel(mNotificationChannel);
                }
                Notification notification = new NotificationCompat.Builder(context, "push_channel")
                        .setSmallIcon(R.drawable.mz)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setCustomContentView(remoteViews)
                        .setFullScreenIntent(pendingIntent, true)
                        .build();

                try {
                    notificationManager.notify(1001, notification);
                } catch (Exception e) {
                }
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }

            AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            if(alarmManager != null) {
                alarmManager.setExact(AlarmManager.RTC, System.currentTimeMillis() + 200, pendingIntent);
            }

            try {
                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context,intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            context = null;
        }

        public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            context.startActivity(intent);
        }
    }
}
