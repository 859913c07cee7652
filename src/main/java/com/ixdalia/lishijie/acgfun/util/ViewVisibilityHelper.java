/*
 * Shows or hides the soft keyboard for a view through the system InputMethodManager. Showing first
 * focuses the field, then defers the keyboard request to the field's message queue. Hiding works
 * through the view's window token, so any view in the same window will do.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard of a field.
 */
public class ViewVisibilityHelper {

    /**
     * Focuses the field and opens the keyboard on it once the field is visible.
     */
    public static void showSoftInput(final EditText editText) {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        // Posting runs the request on a later pass of the view's queue, after the focus change
        // above has been handled, rather than in the same call.
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /**
     * A null view is ignored; the keyboard is closed for whatever window the view is attached to.
     */
    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
