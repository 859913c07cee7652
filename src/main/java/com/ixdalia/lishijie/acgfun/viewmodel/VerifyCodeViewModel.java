package com.ixdalia.lishijie.acgfun.viewmodel;

import android.databinding.ObservableField;

/**
 * State of the verify-code screen that its layout shows through data binding: the text of the
 * "get code" button (R.id.register_code_tv), which VerifyCodeActivity sets to "get code", the 60 s
 * resend countdown and the retry label.
 */
public class VerifyCodeViewModel {

    public final ObservableField<String> codeText = new ObservableField<>();
}
