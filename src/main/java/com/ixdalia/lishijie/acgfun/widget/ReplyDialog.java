package com.ixdalia.lishijie.acgfun.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
 * Input bar at the bottom of the screen for replying to a danmu, hinted "回复 @name". Sending hands
 * the text (trimmed, one line, possibly empty: the page checks it) to the ReplyListener; the
 * input is cleared once a non-empty reply went out.
 */
public class ReplyDialog extends Dialog {

    /**
     * Gets the reply text. The article page reads it in onReply, the H5 page in onSubmit; both are
     * called, so a listener overrides the one it uses.
     */
    public static abstract class ReplyListener {
        public void onReply(String content) {
        }

        public void onSubmit(String content) {
        }
    }

    private final EditText inputText;
    private ReplyListener replyListener;

    public ReplyDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        setCanceledOnTouchOutside(true);
        inputText = (EditText) findViewById(R.id.dialog_input_et);
        findViewById(R.id.dialog_input_send_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                    return true;
                }
                return false;
            }
        });
    }

    /** Name of the danmu's author, shown in the hint. */
    public void setTargetName(String name) {
        inputText.setHint(name == null || name.length() == 0 ? "回复" : "回复 @" + name);
    }

    public void setReplyName(String name) {
        setTargetName(name);
    }

    public void setOnReplyListener(ReplyListener listener) {
        this.replyListener = listener;
    }

    public void setReplyListener(ReplyListener listener) {
        this.replyListener = listener;
    }

    @Override
    public void show() {
        super.show();
        inputText.requestFocus();
    }

    private void submit() {
        String text = inputText.getText().toString().trim().replace("\n", "");
        if (replyListener != null) {
            replyListener.onReply(text);
            replyListener.onSubmit(text);
        }
        if (text.length() > 0) {
            inputText.setText("");
        }
    }
}
