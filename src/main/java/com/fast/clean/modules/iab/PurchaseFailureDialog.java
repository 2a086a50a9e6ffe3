/*
 * Shows a survey dialog after a failed subscription purchase and asks the user to pick one of nine
 * reasons. Checking a radio button only records its position, 1 to 9, in selectedReason. The
 * separate help button then logs that number and closes the survey. For reasons 1, 2, 3 and 7 it
 * also opens a follow-up alert that can send the user to a Google Play help page in the app's
 * language.
 */
package com.fast.clean.modules.iab;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import be.cr.adloader.LocaleHelper;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.util.EventTracker;

public class PurchaseFailureDialog extends Dialog implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Position of the checked reason, from 1 to 9. It stays 0 until a button is checked, and the
     * click handler treats 0 as no reason chosen.
     */
    private int selectedReason;
    private RadioGroup radioGroup;
    private RadioButton reasonButton1;
    private RadioButton reasonButton2;
    private RadioButton reasonButton3;
    private RadioButton reasonButton4;
    private RadioButton reasonButton5;
    private RadioButton reasonButton6;
    private RadioButton reasonButton7;
    private RadioButton reasonButton8;
    private RadioButton reasonButton9;
    private TextView helpButton;

    public PurchaseFailureDialog(Context context) {
        super(context, R.style.u2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViews must run after setContentView because it looks the views up in this layout,
        // and the two listener calls below need those views to be found.
        setContentView(R.layout.c5);
        findViews();

        radioGroup.setOnCheckedChangeListener(this);
        helpButton.setOnClickListener(this);
    }

    private void findViews() {
        // The group id is taken from a library's R class instead of the app's own, so the lookup
        // finds the group only if that id is the one set on it in this layout.
        radioGroup = findViewById(com.applovin.sdk.R.id.radio);
        reasonButton1 = findViewById(R.id.ts);
        reasonButton2 = findViewById(R.id.tt);
        reasonButton3 = findViewById(R.id.tu);
        reasonButton4 = findViewById(R.id.tv);
        reasonButton5 = findViewById(R.id.tw);
        reasonButton6 = findViewById(R.id.tx);
        reasonButton7 = findViewById(R.id.ty);
        reasonButton8 = findViewById(R.id.tz);
        reasonButton9 = findViewById(R.id.u0);

        helpButton = findViewById(R.id.z2);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each button id to its position; for example, checking the third button (tu) sets 3.
        // An id not listed here leaves the previous value in place.
        switch (checkedId) {
            case R.id.ts:
                selectedReason = 1;
                break;
            case R.id.tt:
                selectedReason = 2;
                break;
            case R.id.tu:
                selectedReason = 3;
                break;
            case R.id.tv:
                selectedReason = 4;
                break;
            case R.id.tw:
                selectedReason = 5;
                break;
            case R.id.tx:
                selectedReason = 6;
                break;
            case R.id.ty:
                selectedReason = 7;
                break;
            case R.id.tz:
                selectedReason = 8;
                break;
            case R.id.u0:
                selectedReason = 9;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // With no reason chosen the tap does nothing, so the dialog stays open until one is
        // picked.
        if (selectedReason <= 0) return;
        // The reason number is sent as the event's value, for example "4".
        EventTracker.logEvent("Buy_VIP_Fail", String.valueOf(selectedReason));

        // The survey is dismissed before the help alert is built; the alert is a separate dialog
        // on the same context, so it still appears.
        dismiss();
        // Only reasons 1, 2, 3 and 7 lead to the help alert; for 4, 5, 6, 8 and 9 the flow ends
        // here.
        if (selectedReason <= 3 || selectedReason == 7) {
            showHelpDialog();
        }
    }

    /**
     * Builds an alert whose OK button just closes it and whose negative button opens a help page
     * through an ACTION_VIEW intent.
     */
    private void showHelpDialog() {
        AlertDialog dlg = new AlertDialog.Builder(getContext())
                .setTitle(R.string.np)
                .setMessage(R.string.nn)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(R.string.ik, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The page's hl parameter gets the language code of the app locale,
                            // for example "de", so the help text matches the app language.
                            String languageCode = LocaleHelper.getLocale(getContext()).getLanguage();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://support.google.com/googleplay/answer/1267137?co=GENIE.Platform%3DAndroid&hl=" + languageCode));
                            // If no activity can open the link, or the locale lookup throws, the
                            // exception is swallowed and the tap does nothing.
                            getContext().startActivity(intent);
                        } catch (Exception ignored) {

                        }
                    }
                })
                .create();
        dlg.show();
    }
}
