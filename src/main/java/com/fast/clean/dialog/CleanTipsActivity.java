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
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import be.cr.adloader.ActivityTracker;
import be.cr.adloader.Logger2;

import com.fast.analytics.AnalyticsFacade;
import com.fast.boost.junk.cleaner.R;
import com.fast.clean.util.BitmapUtil;
import com.fast.clean.util.EventTracker;
import com.fast.common.App;
import com.fast.common.config.ConfigFacade;
import com.safedk.android.utils.Logger;

public class CleanTipsActivity extends Activity implements View.OnClickListener {
    private static TipsBuilder sPendingBuilder = new TipsBuilder(App.get());
    BroadcastReceiver dismissReceiver;
    private ImageView closeView;
    private TextView actionButton;
    private static boolean sVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        setContentView(R.layout.ei);
        bindViews();

        sVisible = true;
        registerDismissReceiver(this);
        EventTracker.trackEvent("PopTips_Show",String.valueOf(Build.VERSION.SDK_INT));
        EventTracker.trackEvent("PopTips_Show_"+sPendingBuilder.buttonText);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(CleanTipsActivity.this);
        if(notificationManager != null) {
            notificationManager.cancel(1001);
        }
    }

    private void bindViews() {

        closeView = findViewById(R.id.e1);

        ImageView appIconView = findViewById(R.id.k2);
        TextView titleView = findViewById(R.id.fz);
        actionButton = findViewById(R.id.e2);

        if (sPendingBuilder.icon != null) {
            appIconView.setImageDrawable(sPendingBuilder.icon);
        }

        if (!TextUtils.isEmpty(sPendingBuilder.title)) {
            titleView.setText(Html.fromHtml(sPendingBuilder.title));
        }

        if (!TextUtils.isEmpty(sPendingBuilder.description)) {
            actionButton.setText(sPendingBuilder.description);
        }

        actionButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == actionButton.getId()) {
            EventTracker.trackEvent("PopTips_Click");
            EventTracker.trackEvent("PopTips_Click_"+sPendingBuilder.buttonText);
            onPositiveAction();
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

    private void onPositiveAction() {
        if (sPendingBuilder.listener != null) {
            sPendingBuilder.listener.onPositiveButton();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        sVisible = false;
        LocalBroadcastManager.getInstance(App.get()).unregisterReceiver(dismissReceiver);
    }

    public static boolean isFullScreenSupported(){
        return Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q && ConfigFacade.getInstance().getAppConfig().pop_ad.full_intent_10;
    }
    public static void sendDismissBroadcast(){
        try {
            LocalBroadcastManager.getInstance(App.get()).sendBroadcast(new Intent("action_pop_dismiss"));
        } catch (Exception e) {
        }
    }

    public static boolean isShowing() {
        return sVisible;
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
    public interface TipsListener {
        void onPositiveButton();

        default void onClosed(){};
    }

    public static class TipsBuilder {

        Context context;
        String title;
        String description;
        String buttonText;
        Drawable icon;
        TipsListener listener;
        Intent intent;

        public TipsBuilder(Context context) {
            this.context = context;
        }

        public TipsBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public TipsBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public TipsBuilder setListener(TipsListener listener) {
            this.listener = listener;
            return this;
        }

        public TipsBuilder setIconRes(int res) {
            this.icon = context.getResources().getDrawable(res);
            return this;
        }

        public TipsBuilder setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public TipsBuilder setButtonText(String text) {
            this.buttonText = text;
            return this;
        }

        /**
         * Returns false when nothing was shown.
         */
        public boolean show() {
            if(ActivityTracker.getInstance().isAppInForeground() || App.getAppRunTime() < 10000 || !(App.APP_DEBUG || !ConfigFacade.getInstance().getAppConfig().pop_ad.exclude_organic || !AnalyticsFacade.isOrganicUser(context))) {
                return false;
            }
            sPendingBuilder = this;
            Intent intent = new Intent(context, CleanTipsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);


            Logger2.log("popup_tips", "show in android:"+Build.VERSION.RELEASE+" api:"+Build.VERSION.SDK_INT);

            if(CleanTipsActivity.isFullScreenSupported()) {

                PendingIntent pendingIntent = PendingIntent.getActivities(context, 1, new Intent[]{intent}, PendingIntent.FLAG_UPDATE_CURRENT);

                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.ec);
                if(CleanTipsActivity.sPendingBuilder.intent != null) {
                    PendingIntent exactPendingIntent = PendingIntent.getActivity(context, 2, CleanTipsActivity.sPendingBuilder.intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    remoteViews.setOnClickPendingIntent(R.id.tp, exactPendingIntent);
                }
                if (sPendingBuilder.icon != null){
                    remoteViews.setImageViewBitmap(R.id.k2, BitmapUtil.drawableToBitmap(sPendingBuilder.icon));
                }else {
                    remoteViews.setImageViewResource(R.id.k2,R.drawable.n_);
                }

                remoteViews.setTextViewText(com.mbridge.msdk.banner.R.id.textView, Html.fromHtml(CleanTipsActivity.sPendingBuilder.title));
                remoteViews.setTextViewText(R.id.ec, sPendingBuilder.description);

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

            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context,intent);
            context = null;
            return true;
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
