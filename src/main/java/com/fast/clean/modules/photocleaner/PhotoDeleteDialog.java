package com.fast.clean.modules.photocleaner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import be.cr.adloader.PhotoItem;
import be.cr.adloader.SizeFormatter;

import com.fast.boost.junk.cleaner.R;

import java.util.List;

/**
 * Asks to move the given photos to the photo trash, showing their count and size. The screen
 * that opened it does the moving in DeleteListener.onDeleted.
 */
public class PhotoDeleteDialog extends Dialog {

    private final List<PhotoItem> photos;
    private final Context host;
    private DeleteListener deleteListener;

    public PhotoDeleteDialog(Context context, int themeResId, List<PhotoItem> photos) {
        super(context, themeResId);
        this.photos = photos;
        this.host = context;
        setContentView(R.layout.c6);
        final TextView message = (TextView) findViewById(R.id.a2e);
        Button cancel = (Button) findViewById(R.id.e4);
        Button confirm = (Button) findViewById(R.id.e6);

        long size = 0;
        for (PhotoItem photo : photos) {
            size += photo.getSize();
        }
        final long totalSize = size;
        message.setText(context.getString(R.string.n2, photos.size(), SizeFormatter.format(totalSize)));
        confirm.setBackgroundResource(R.drawable.fc);
        confirm.setText(R.string.hq);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (deleteListener != null) {
                    deleteListener.onCancelled();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (deleteListener != null) {
                    // No result banner for a screen that is already closing.
                    boolean closing = host instanceof Activity && ((Activity) host).isFinishing();
                    deleteListener.onDeleted(totalSize, closing);
                }
            }
        });
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface DeleteListener {
        /**
         * @param deletedSize total size of the photos
         * @param hideResult true when the screen is closing and should not show the freed space
         */
        void onDeleted(long deletedSize, boolean hideResult);

        void onCancelled();
    }
}
