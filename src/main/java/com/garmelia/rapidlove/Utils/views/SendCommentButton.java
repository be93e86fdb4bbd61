/*
 * A Button that registers itself as its own click listener and forwards taps to an optional
 * OnSendClickListener. After "Sent" is shown, a posted runnable switches the label back after two
 * seconds. Every constructor runs init, so the listener wiring and the initial "Send" label do not
 * depend on which constructor a layout uses.
 */
package com.garmelia.rapidlove.Utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * The comments screen's send button. A tap goes to the OnSendClickListener; the text shows the
 * state: "Send", or "Sent" for a moment after setCurrentState(STATE_DONE).
 */
public class SendCommentButton extends Button implements View.OnClickListener {
    public static final int STATE_SEND = 0;
    public static final int STATE_DONE = 1;

    private static final long RESET_STATE_DELAY_MILLIS = 2000;

    private OnSendClickListener onSendClickListener;

    /**
     * Kept in a field so that removeCallbacks can cancel this exact instance; a new lambda on each
     * post could never be removed.
     */
    private final Runnable revertStateRunnable = () -> setCurrentState(STATE_SEND);

    public SendCommentButton(Context context) {
        super(context);
        init();
    }

    public SendCommentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SendCommentButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(this);
        setCurrentState(STATE_SEND);
    }

    /**
     * Cancelling any pending revert first has two effects. A repeated STATE_DONE restarts the
     * two-second timer, and a later STATE_SEND is not flipped again by an old callback. Any value
     * other than STATE_DONE shows "Send".
     */
    public void setCurrentState(int state) {
        removeCallbacks(revertStateRunnable);
        if (state == STATE_DONE) {
            setText("Sent");
            // Back to "Send" after a moment, ready for the next comment.
            postDelayed(revertStateRunnable, RESET_STATE_DELAY_MILLIS);
        } else {
            setText("Send");
        }
    }

    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        this.onSendClickListener = onSendClickListener;
    }

    /**
     * With no send listener set, a tap does nothing. Calling setOnClickListener from outside would
     * replace this method and cut off the send listener.
     */
    @Override
    public void onClick(View v) {
        if (onSendClickListener != null) {
            onSendClickListener.onSendClickListener(v);
        }
    }

    public interface OnSendClickListener {
        void onSendClickListener(View v);
    }
}
