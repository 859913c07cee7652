package com.ixdalia.lishijie.acgfun.widget;

import android.app.Activity;

/**
 * Input bar at the bottom of the screen for replying to a danmu, hinted "回复 @name". Sending hands
 * the text (trimmed, one line, possibly empty: the page checks it) to the ReplyListener; the
 * input is cleared once a non-empty reply went out. The bar itself is CommentDialog's.
 */
public class ReplyDialog extends CommentDialog {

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

    private ReplyListener replyListener;

    public ReplyDialog(Activity activity) {
        super(activity);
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
    protected void send() {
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
