/*
 * One row of the floating widget's function-key panel: a CheckBox icon plus a title. It is
 * configured by an integer type from 1 to 5, which selects Wi-Fi, Bluetooth, torch, a light
 * setting or a FunctionKeySettings switch. setInfo is the entry point: it sets label and icon,
 * pulls the current on/off state through syncChecked, then binds a click handler for the same
 * type. syncChecked can be called again later to refresh the row. A type outside 1–5 leaves text,
 * icon and checked state untouched, and its clicks only toggle the box.
 */
package com.fast.clean.modules.floatingBall;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import be.cr.adloader.BluetoothController;
import be.cr.adloader.Logger2;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.notificationBar.Camera2TorchController;
import com.fast.clean.modules.notificationBar.FlashlightController;
import com.fast.clean.modules.notificationBar.WifiToggleController;
import com.fast.clean.util.EventTracker;
import com.fast.clean.util.FunctionKeySettings;
import com.fast.common.App;

public class FloatingBallSettingView extends LinearLayout {

    private CheckBox checkBox;
    private TextView titleText;
    private long lastUpdateTime = 0;

    public FloatingBallSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingBallSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated with attachToRoot true, so rootView is this layout and the lookups search its
        // new children.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.du, this, true);
        checkBox = rootView.findViewById(R.id.ey);
        titleText = rootView.findViewById(R.id.a44);
    }

    /**
     * Overloads for a literal label (used for "Wi-Fi") and a string resource.
     */
    private void setText(String text) {
        titleText.setText(text);
    }

    private void setText(int resId) {
        titleText.setText(resId);
    }

    private void setButtonDrawable(int resId) {
        checkBox.setButtonDrawable(resId);
    }

    /**
     * Reads live state from the controller that matches the type and reflects it in the box. It
     * does not change that state.
     */
    public void syncChecked(int type) {
        switch (type) {
            case 5:
                Logger2.log("FloatingBallSettingView", "TYPE_BLUETOOTH" + FunctionKeySettings.getSwitchState() + FunctionKeySettings.isSwitchOn());
                checkBox.setChecked(FunctionKeySettings.isSwitchOn());
                break;
            case 4:
                checkBox.setChecked(FunctionKeySettings.isLightEnabled(App.get()));
                // Type 4 also refreshes its label, so the text tracks the stored flag.
                if (FunctionKeySettings.isLightEnabled(App.get())) {
                    setText(R.string.i0);
                } else {
                    setText(R.string.i1);
                }
                break;
            case 3:
                // Camera2TorchController is used from API 23, when CameraManager torch mode became
                // available. Older devices use FlashlightController.
                if (Build.VERSION.SDK_INT >= 23) {
                    checkBox.setChecked(Camera2TorchController.getInstance(getContext()).isOn());
                } else {
                    checkBox.setChecked(FlashlightController.getInstance().isOn());
                }
                break;
            case 1:
                // ENABLING counts as on, so a Wi-Fi switch still in progress already shows as
                // checked.
                checkBox.setChecked(WifiToggleController.getInstance(getContext()).getWifiState() == WifiManager.WIFI_STATE_ENABLED ||
                        WifiToggleController.getInstance(getContext()).getWifiState() == WifiManager.WIFI_STATE_ENABLING);
                break;
            case 2:

                // Without a Bluetooth adapter the box is forced unchecked and isEnabled() is not
                // asked.
                if (!BluetoothController.getInstance().isAvailable()) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(BluetoothController.getInstance().isEnabled());
                }

                break;
        }
    }

    /**
     * Text and icon are set first, then state and click handling. An unknown type skips the first
     * step only.
     */
    public void setInfo(int type) {
        switch (type) {
            case 5:
                setText(R.string.hy);
                setButtonDrawable(R.drawable.du);
                break;
            case 2:
                setText(R.string.hz);
                setButtonDrawable(R.drawable.dv);
                break;
            case 4:
                if (FunctionKeySettings.isLightEnabled(App.get())) {
                    setText(R.string.i0);
                } else {
                    setText(R.string.i1);
                }
                setButtonDrawable(R.drawable.dw);
                break;
            case 3:
                setText(R.string.c7);
                setButtonDrawable(R.drawable.dx);
                break;
            case 1:
                setText("Wi-Fi");
                setButtonDrawable(R.drawable.dy);
                break;
        }
        syncChecked(type);
        bindClickListener(type);
    }

    private void bindClickListener(final int type) {
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckBox toggles itself before calling the click listener, so this is the state
                // the user just asked for.
                boolean checked = checkBox.isChecked();
                switch (type) {
                    case 1:
                        EventTracker.logEvent("Click_FunctionKey_FloatingWidget", "1");
                        // Wi-Fi is not switched here. A broadcast with this action is sent, and
                        // the box keeps its own toggle until syncChecked runs again.
                        Intent intentWifi = new Intent("com.fast.cleaner.action.wifi");
                        getContext().sendBroadcast(intentWifi);
                        break;
                    case 2:
                        EventTracker.logEvent("Click_FunctionKey_FloatingWidget", "2");
                        // With no adapter, or when setEnabled reports failure, the box is flipped
                        // back so it does not show a state that was not applied.
                        if (!BluetoothController.getInstance().isAvailable()) {
                            // Duration 0 is Toast.LENGTH_SHORT.
                            Toast.makeText(getContext(), R.string.pw, 0).show();
                            checkBox.setChecked(!checked);
                        } else if (!BluetoothController.getInstance().setEnabled(getContext(), checked)) {
                            checkBox.setChecked(!checked);
                        }
                        break;
                    case 3:
                        EventTracker.logEvent("Click_FunctionKey_FloatingWidget", "3");
                        // Like Wi-Fi, the torch is only requested by broadcast. The box is not
                        // reconciled here.
                        Intent intentTorch = new Intent("com.fast.cleaner.action.torch");
                        getContext().sendBroadcast(intentTorch);
                        break;
                    case 4:
                        EventTracker.logEvent("Click_FunctionKey_FloatingWidget", "4");
                        // The flag is stored, and the label is switched to the matching string in
                        // the same step.
                        FunctionKeySettings.setLightEnabled(App.get(), checked);
                        if (checked) {
                            setText(R.string.i0);
                        } else {
                            setText(R.string.i1);
                        }
                        break;
                    case 5:
                        EventTracker.logEvent("Click_FunctionKey_FloatingWidget", "5");

                        // Type 5 only stores the new value.
                        FunctionKeySettings.setSwitchOn(checked);
                        break;
                }
            }
        });
    }
}
