package com.ixdalia.lishijie.acgfun.databinding;

import android.databinding.Observable;
import android.databinding.ViewDataBinding;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.viewmodel.VerifyCodeViewModel;

/**
 * Binding of res/layout/activity_verify_code.xml, written by hand where other builds generate it:
 * the views with ids and the variable viewModel, whose codeText is the text of registerCodeTv.
 * DataBindingUtil.setContentView(activity, R.layout.activity_verify_code) makes it from the
 * layout's root.
 */
public class ActivityVerifyCodeBinding extends ViewDataBinding {

    public final ImageView backButton;
    public final EditText phoneInput;
    public final EditText codeInput;
    public final TextView registerCodeTv;
    public final TextView registerNextTv;

    private VerifyCodeViewModel viewModel;

    private final Observable.OnPropertyChangedCallback codeTextCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            bindCodeText();
        }
    };

    private final Runnable bindCodeTextRunnable = new Runnable() {
        @Override
        public void run() {
            bindCodeText();
        }
    };

    public ActivityVerifyCodeBinding(View root) {
        super(root);
        backButton = (ImageView) root.findViewById(R.id.back_button);
        phoneInput = (EditText) root.findViewById(R.id.phone_input);
        codeInput = (EditText) root.findViewById(R.id.code_input);
        registerCodeTv = (TextView) root.findViewById(R.id.register_code_tv);
        registerNextTv = (TextView) root.findViewById(R.id.register_next_tv);
    }

    public VerifyCodeViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Binds the view model: registerCodeTv shows its codeText from now on, and follows every
     * change of it.
     */
    public void setViewModel(VerifyCodeViewModel viewModel) {
        if (this.viewModel != null) {
            this.viewModel.codeText.removeOnPropertyChangedCallback(codeTextCallback);
        }
        this.viewModel = viewModel;
        if (viewModel != null) {
            viewModel.codeText.addOnPropertyChangedCallback(codeTextCallback);
        }
        bindCodeText();
    }

    /**
     * Views are only touched on the main thread; a change made elsewhere (the countdown ticks on
     * a timer thread) is posted there.
     */
    private void bindCodeText() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            getRoot().post(bindCodeTextRunnable);
            return;
        }
        if (viewModel != null && viewModel.codeText.get() != null) {
            registerCodeTv.setText(viewModel.codeText.get());
        }
    }
}
