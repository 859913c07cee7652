/*
 * Shows the four publish options and opens the matching editor for each. Comics, illustration and
 * graphic start PublishSubjectSecondActivity with article type 3, 4 or 2, and video starts
 * PublishVideoActivity. Every editor is started with request code 100. A result of 101 from it
 * closes this screen too, so a completed publish does not land back on this menu.
 */
package com.ixdalia.lishijie.acgfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.ixdalia.lishijie.acgfun.R;

/**
 * 发布文章
 * Filename: PublishSubjectFirstActivity.java
 */
public class PublishSubjectFirstActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Option rows looked up in readSourcePage; each sends its click to onClick, which branches on
     * the view id.
     */
    private LinearLayout comicsLayout;
    private LinearLayout illustrationLayout;
    private LinearLayout videoLayout;
    private LinearLayout graphicLayout;

    @Override
    public void trackPage() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_subject_first);
        readSourcePage();
    }

    private void readSourcePage() {
        setToolbarTitle(getString(R.string.common_publish_subject));
        comicsLayout = (LinearLayout) findViewById(R.id.publish_comics_ll);
        illustrationLayout = (LinearLayout) findViewById(R.id.publish_illustration_ll);
        videoLayout = (LinearLayout) findViewById(R.id.publish_video_ll);
        graphicLayout = (LinearLayout) findViewById(R.id.publish_graphic_ll);
        comicsLayout.setOnClickListener(this);
        illustrationLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        graphicLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_comics_ll:
                startSecondActivity(3);
                break;
            case R.id.publish_illustration_ll:
                startSecondActivity(4);
                break;
            case R.id.publish_video_ll:
                startActivityForResult(new Intent(PublishSubjectFirstActivity.this, PublishVideoActivity.class), 100);
                break;
            case R.id.publish_graphic_ll:
                startSecondActivity(2);
                break;
        }
    }

    /**
     * The type travels under the key article.type, which the second screen reads to decide whether
     * to open the image picker at once (types 3 and 4).
     */
    private void startSecondActivity(int articleType){
        Intent intent = new Intent(PublishSubjectFirstActivity.this, PublishSubjectSecondActivity.class);
        intent.putExtra("article.type",articleType);
        startActivityForResult(intent,100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the result the second screen sets once its own next step returns 101; any other
        // outcome, such as pressing back, keeps this menu open.
        if (requestCode == 100 && resultCode == 101){
            finish();
        }
    }
}
