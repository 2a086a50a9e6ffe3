package com.fast.clean.modules.floatingBall;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import be.cr.adloader.FloatingBallManager;
import be.cr.adloader.SizeFormatter;

import com.fast.boost.junk.cleaner.R;

/**
 * Overlay shown after a drag to the bin: the memory freed. Closing it puts the ball back, which
 * the drag removed.
 */
public class FloatingBallAdView extends FrameLayout {
    private TextView resultText;

    public FloatingBallAdView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.floating_ball_result, this, true);
        resultText = findViewById(R.id.push_result_text);
        OnClickListener close = new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        };
        findViewById(R.id.push_result_ok).setOnClickListener(close);
        setOnClickListener(close);
        setFocusableInTouchMode(true);
    }

    /**
     * Bytes of memory freed (available after minus before); nothing freed shows the "already
     * fast" text.
     */
    public void setCleanText(long freedBytes) {
        if (freedBytes > 0) {
            resultText.setText(getContext().getString(R.string.push_ball_freed, SizeFormatter.format(freedBytes)));
        } else {
            resultText.setText(R.string.push_ball_nothing);
        }
    }

    private void close() {
        FloatingBallManager.getInstance().hideAdView();
        FloatingBallManager.getInstance().showBall();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
