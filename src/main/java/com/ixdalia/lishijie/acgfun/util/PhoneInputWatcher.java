/*
 * After every edit it cuts an EditText's text down to its first 11 ASCII digits, writes the result
 * back when it differs and passes it to an optional listener.
 */
package com.ixdalia.lishijie.acgfun.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a phone field to digits (at most 11) and tells the listener the number after each change.
 */
public class PhoneInputWatcher implements TextWatcher {

    private static final int MAX_LENGTH = 11;

    private final EditText editText;
    private OnPhoneTextChangedListener listener;
    /**
     * True while afterTextChanged rewrites the text itself, so the nested callback that replace
     * triggers returns at once.
     */
    private boolean selfChange;

    public interface OnPhoneTextChangedListener {
        void onPhoneTextChanged(String phone);
    }

    public PhoneInputWatcher(EditText editText) {
        this.editText = editText;
    }

    public void setOnPhoneTextChangedListener(OnPhoneTextChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (selfChange) {
            return;
        }
        StringBuilder digits = new StringBuilder();
        // Stops after 11 digits; e.g. "138 0013 8000 99" gives "13800138000".
        for (int i = 0; i < s.length() && digits.length() < MAX_LENGTH; i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        String phone = digits.toString();
        // The text is only rewritten when something was removed, so plain typing leaves the cursor
        // where it is.
        if (!phone.contentEquals(s)) {
            // Spaces, dashes and extra digits (e.g. from a paste) are dropped in place.
            selfChange = true;
            s.replace(0, s.length(), phone);
            selfChange = false;
            if (editText != null) {
                // The cursor goes to the end because its old position may lie past the shortened
                // text.
                editText.setSelection(phone.length());
            }
        }
        if (listener != null) {
            listener.onPhoneTextChanged(phone);
        }
    }
}
