/*
 * Modal dialog that shows a fixed HTML-formatted message from R.string.n with a confirm button and
 * a cancel button. Each button calls the matching listener method and then dismisses the dialog.
 */
package com.fast.cleaner.bigfilemanager.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fast.cleaner.bigfilemanager.R;

public class ConfirmDialog extends Dialog {

  private TextView messageView;
  private Button confirmButton;
  private Button cancelButton;

  private ConfirmDialogListener listener;

  public ConfirmDialog(Context context, ConfirmDialogListener listener) {
    super(context, R.style.a);

    initViews(context);

    // The click handlers read this field when clicked, so assigning it after initViews still makes
    // it visible to them.
    this.listener = listener;
  }

  private void initViews(Context context) {
    setContentView(R.layout.g);
    confirmButton = (Button) findViewById(R.id.d);
    cancelButton = (Button) findViewById(R.id.e);
    messageView = (TextView) findViewById(R.id.w);
    // Html.fromHtml renders markup in the string resource, such as bold text, instead of showing
    // the tags.
    messageView.setText(Html.fromHtml(getContext().getString(R.string.n)));

    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        listener.onConfirm();
        dismiss();
      }
    });

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        listener.onCancel();
        dismiss();
      }
    });
  }

  public interface ConfirmDialogListener {

    public void onConfirm();

    public void onCancel();
  }
}
