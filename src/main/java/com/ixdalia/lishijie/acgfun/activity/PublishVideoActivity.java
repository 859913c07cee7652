/*
 * First step of publishing a video: it collects a title, a description and a video chosen through
 * VideoPickActivity. The next button is enabled only when all three are present, and pressing it
 * passes them on to PublishSubjectThirdActivity. When that screen returns result 101, this one
 * sets the same result and finishes too.
 */
package com.ixdalia.lishijie.acgfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.LocalVideo;

import java.util.ArrayList;

public class PublishVideoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backIv;
    private TextView updateVideoTv;
    private TextView goNextTv;
    private LinearLayout addVideoLl;

    private EditText inputTitleEt;
    private EditText inputDescEt;

    /**
     * Starts as an empty LocalVideo from readSourcePage and is replaced by the picked one; an
     * empty path counts as no video.
     */
    private LocalVideo localVideo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_video);
        releaseReleasables();
        readSourcePage();
    }

    @Override
    public void trackPage() {

    }

    private void readSourcePage() {
        localVideo = new LocalVideo();
    }

    private void releaseReleasables() {
        backIv = findViewById(R.id.back_iv);
        updateVideoTv = findViewById(R.id.update_video_tv);
        // Stays hidden until a video exists; updateButtons shows it after a pick.
        updateVideoTv.setVisibility(View.GONE);
        goNextTv = findViewById(R.id.go_next_tv);
        addVideoLl = findViewById(R.id.add_video_ll);

        inputTitleEt = findViewById(R.id.input_title_et);
        inputDescEt = findViewById(R.id.input_desc_et);

        initExtras();

        backIv.setOnClickListener(this);
        updateVideoTv.setOnClickListener(this);
        goNextTv.setOnClickListener(this);
        addVideoLl.setOnClickListener(this);

        // Any edit in the title or description re-runs updateButtons, so the button state follows
        // the text.
        inputTitleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateButtons();
            }
        });

        inputDescEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateButtons();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;

            case R.id.update_video_tv:
                VideoPickActivity.launch(this);
                break;

            // The description is sent as a single content line. Type 1 makes the next screen show
            // the single large cover slot and is one of the types that screen publishes. Without a
            // video path nothing is started.
            case R.id.go_next_tv:
                Intent intent = new Intent(PublishVideoActivity.this, PublishSubjectThirdActivity.class);
                intent.putExtra("article.type", 1);
                intent.putExtra("article.title", inputTitleEt.getText().toString());
                ArrayList<String> contentLines = new ArrayList<>();
                contentLines.add(inputDescEt.getText().toString());
                intent.putStringArrayListExtra("article.content", contentLines);
                if (localVideo != null && !TextUtils.isEmpty(localVideo.path)) {
                    intent.putExtra("article.video", localVideo.path);
                    // Request code 100 is matched in onActivityResult to receive the publish
                    // result 101.
                    startActivityForResult(intent, 100);
                }
                break;

            case R.id.add_video_ll:
                VideoPickActivity.launch(this);
                break;

        }
    }

    private void initExtras() {

    }

    /**
     * Enables next only when the title and description are non-empty and a video path is set. The
     * change-video button is shown only while a video exists.
     */
    private boolean updateButtons() {
        boolean goNextVisible = true;
        if (TextUtils.isEmpty(inputTitleEt.getText().toString())) {
            goNextVisible = false;
        }

        if (TextUtils.isEmpty(inputDescEt.getText().toString())) {
            goNextVisible = false;
        }

        if (localVideo == null || TextUtils.isEmpty(localVideo.path)) {
            updateVideoTv.setTextColor(getResources().getColor(R.color.black_alpha_20));
            updateVideoTv.setBackground(getResources().getDrawable(R.drawable.publish_button_bg));
            updateVideoTv.setVisibility(View.GONE);
            goNextVisible = false;
        } else {
            updateVideoTv.setTextColor(getResources().getColor(R.color.color_0AD8F0));
            updateVideoTv.setBackground(getResources().getDrawable(R.drawable.publish_button_selected_bg));
            updateVideoTv.setVisibility(View.VISIBLE);
        }

        if (goNextVisible) {
            goNextTv.setTextColor(getResources().getColor(R.color.color_0AD8F0));
            goNextTv.setBackground(getResources().getDrawable(R.drawable.publish_button_selected_bg));
            goNextTv.setEnabled(true);
        } else {
            goNextTv.setTextColor(getResources().getColor(R.color.black_alpha_20));
            goNextTv.setBackground(getResources().getDrawable(R.drawable.publish_button_bg));
            goNextTv.setEnabled(false);
        }

        return goNextVisible;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A pick with request 1 and result 1 carries the video under "change.video". The add-video
        // area is then hidden, which leaves only the change button.
        if (requestCode == 1 && resultCode == 1) {
            LocalVideo pickedVideo = data.getParcelableExtra("change.video");
            if (pickedVideo != null) {
                localVideo = pickedVideo;
                addVideoLl.setVisibility(View.GONE);
                updateButtons();
            }
        }

        // Publish succeeded on the next screen, so the result 101 is passed up and this screen
        // closes as well.
        if (requestCode == 100 && resultCode == 101) {
            setResult(101);
            finish();
        }
    }
}
