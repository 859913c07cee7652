/*
 * Lets the user choose a nickname and submits it with the token from the intent's "nickname.token"
 * extra. The Complete view is enabled only while the trimmed text is non-empty, and a tap sends
 * the text to the nickname API. On code 200 the activity sets result 1 and finishes. The length
 * and duplicate codes show a toast on either the result path or the error path, and other errors
 * go to ErrorHandler.
 */
package com.ixdalia.lishijie.acgfun.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.ErrorHandler;
import com.ixdalia.lishijie.acgfun.net.ResultChecker;
import com.ixdalia.lishijie.acgfun.util.StatusBarHelper;

public class SetNicknameActivity extends BaseActivity {

    private TextInputEditText nicknameEdit;
    private TextView completeView;
    private ImageView backButton;
    /**
     * Token from the launching intent, sent with every nickname request.
     */
    private String nicknameToken;
    private StatusBarHelper presenter;

    @Override
    public void initPageName() {
        setPageName("page_set_nickname");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nickname);
        readSourcePage();
        releaseReleasables();
    }

    /**
     * Creates the StatusBarHelper only on the first call and applies the default status bar;
     * onDestroy restores it through the same helper.
     */
    @Override
    protected void initLoadingHelper() {
        if (presenter == null) {
            presenter = new StatusBarHelper(this);
        }
        presenter.setDefaultStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.resetStatusBar();
        }
    }

    private void readSourcePage() {
        nicknameToken = getIntent().getStringExtra("nickname.token");
    }

    private void releaseReleasables() {
        nicknameEdit = (TextInputEditText) findViewById(R.id.nickname_et);
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty: for example "  " disables Complete and "
                // a" enables it. Checking isEnabled first skips setEnabled calls that would change
                // nothing.
                if (s.toString().trim().length() > 0) {
                    if (!completeView.isEnabled()) {
                        completeView.setEnabled(true);
                    }
                } else {
                    if (completeView.isEnabled()) {
                        completeView.setEnabled(false);
                    }
                }
            }
        });

        // Bound after the watcher is added; the watcher runs only on later edits, and by then this
        // is set.
        completeView = (TextView) findViewById(R.id.nickname_complete_tv);
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNickname(nicknameEdit.getText().toString());
            }
        });

        backButton = (ImageView) findViewById(R.id.nickname_back_iv);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends the text as typed, without trimming, so leading and trailing spaces reach the server.
     */
    private void submitNickname(String nicknameInput) {
        addDisposable(ApiService.getInstance().setNickname(nicknameInput, nicknameToken)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ResultChecker<Wrapper<String>>() {

                    @Override
                    public void accept(Wrapper<String> data) throws Exception {
                        // ResultChecker's own check runs before the codes are read here.
                        super.accept(data);
                        if (data != null) {
                            if (data.code == 200) {
                                // Result code 1 tells the caller that the nickname was set.
                                setResult(1);
                                finish();
                            } else if (data.code == 10116) {
                                Toast.makeText(SetNicknameActivity.this,
                                        getString(R.string.activity_nickname_length_error),
                                        Toast
                                                .LENGTH_SHORT).show();
                            } else if (data.code == 10126) {
                                Toast.makeText(SetNicknameActivity.this,
                                        getString(R.string.activity_nickname_repeat_error),
                                        Toast
                                                .LENGTH_SHORT).show();
                            }
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // ResultChecker turns every code but 200 into an ApiException, so the length
                        // and duplicate codes arrive here. Other failures are shown by ErrorHandler.
                        int code = ErrorHandler.extractCode(throwable);
                        if (code == 10116) {
                            Toast.makeText(SetNicknameActivity.this,
                                    getString(R.string.activity_nickname_length_error), Toast.LENGTH_SHORT).show();
                        } else if (code == 10126) {
                            Toast.makeText(SetNicknameActivity.this,
                                    getString(R.string.activity_nickname_repeat_error), Toast.LENGTH_SHORT).show();
                        } else {
                            ErrorHandler.showErrorMessage(SetNicknameActivity.this, throwable);
                        }
                    }
                }));

    }
}
