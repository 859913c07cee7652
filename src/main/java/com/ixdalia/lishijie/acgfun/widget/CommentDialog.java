/*
 * Builds a bottom-anchored, title-less input dialog whose window spans the screen width and opens
 * with the soft keyboard showing. Both the send button and the keyboard's send or done action go
 * into send(), which subclasses may override. send() cleans up the text, passes it on, then clears
 * and closes the dialog.
 */
package com.ixdalia.lishijie.acgfun.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;

/**
 * Input bar at the bottom of the screen for writing a danmu on a video. Sending hands the text
 * (trimmed, one line) to the OnSendListener and closes the bar; empty text is not sent.
 */
public class CommentDialog extends Dialog {

    public interface OnSendListener {
        void onSend(String message);
    }

    /**
     * Protected so a subclass can set its hint and read it in its own send().
     */
    protected final EditText inputText;
    private OnSendListener sendListener;

    public CommentDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // STATE_VISIBLE raises the keyboard when the window gains focus. ADJUST_RESIZE shrinks
            // the window so the bar is not hidden behind the keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        setCanceledOnTouchOutside(true);
        inputText = (EditText) findViewById(R.id.dialog_input_et);
        findViewById(R.id.dialog_input_send_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only these two actions are consumed. Returning false for any other action leaves
                // it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    send();
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnSendListener(OnSendListener listener) {
        this.sendListener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Focus is requested after super.show(), once the EditText sits in an attached window, so
        // the keyboard raised by the soft input mode goes to it.
        inputText.requestFocus();
    }

    protected void send() {
        // Trimming runs before newlines are removed, so "  hi\nthere " becomes "hithere". Text of
        // only spaces or newlines ends up empty, and the method returns with the dialog still
        // open.
        String text = inputText.getText().toString().trim().replace("\n", "");
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (sendListener != null) {
            sendListener.onSend(text);
        }
        // Clearing before dismiss means a reopened dialog starts empty; this happens even when no
        // listener is set.
        inputText.setText("");
        dismiss();
    }
}
