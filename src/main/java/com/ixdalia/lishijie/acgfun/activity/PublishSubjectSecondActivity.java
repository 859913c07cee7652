/*
 * Edits an article made of paragraphs and images, then hands it to PublishSubjectThirdActivity.
 * The adapter rows and the contents list move in lockstep and alternate: even rows are paragraphs
 * (their text) and odd rows are images (their url). The images list holds the same images in
 * order, so image k sits at row 2k+1. Picker results are spliced in around the paragraph and
 * cursor last reported by ImageEditEvent, and ImageActionEvent selects, removes or swaps images in
 * all three lists. A 101 result is passed back up so the whole publish flow closes.
 */
package com.ixdalia.lishijie.acgfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.ItemAdapter;
import com.ixdalia.lishijie.acgfun.bean.Image;
import com.ixdalia.lishijie.acgfun.item.AddPublishImageItem;
import com.ixdalia.lishijie.acgfun.item.ListItem;
import com.ixdalia.lishijie.acgfun.item.PublishParagraphItem;
import com.ixdalia.lishijie.acgfun.event.ImageActionEvent;
import com.ixdalia.lishijie.acgfun.event.ImageEditEvent;
import com.ixdalia.lishijie.acgfun.net.RxBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 发布文章
 * Filename: PublishSubjectSecondActivity.java
 */
public class PublishSubjectSecondActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PublishSubjectSecondActivity";
    private ImageView backImageView;
    private TextView addImageTextView;
    private TextView goNextTextView;

    private EditText titleEditText;
    private RecyclerView imageRecyclerView;

    private ItemAdapter imageAdapter;

    /**
     * Picked images in article order; index k matches adapter row 2k+1, which the index arithmetic
     * in onActivityResult and the event handlers relies on.
     */
    private ArrayList<Image> images;

    /**
     * One entry per adapter row, paragraph text or image url, at the same index as its row; handed
     * to the next screen as article.content.
     */
    private List<String> contents;

    /**
     * Index into images of the selected image, or -1 when none is selected.
     */
    private int selectedImageIndex;
    /**
     * True while the picker opened at start for types 3 and 4 has not returned images; a result
     * without data in that state closes this screen.
     */
    private boolean waitingForImages;

    /**
     * Cursor, text and row of the paragraph last edited, or of the paragraph after the images last
     * inserted. The next image insertion is placed relative to these.
     */
    private int cursorPosition;
    private String pendingText;

    private int insertPosition;

    /**
     * Read from the article.type extra, 0 when absent; forwarded unchanged to the next screen.
     */
    private int articleType;

    @Override
    public void trackPage() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_subject_second);
        // initViews must run first, because releaseReleasables adds the first paragraph to the
        // adapter that initViews creates.
        initViews();
        releaseReleasables();
        subscribeEvents();
    }

    private void releaseReleasables(){
        selectedImageIndex = -1;
        cursorPosition = 0;
        pendingText = "";
        images = new ArrayList<>();
        contents = new ArrayList<>();
        waitingForImages = false;
        Intent intent = getIntent();
        if (intent != null){
            articleType = intent.getIntExtra("article.type",0);
            if (articleType == 4 || articleType == 3){
                // Comics and illustration articles go straight to the picker, before any title is
                // typed.
                ImagePickActivity.start(PublishSubjectSecondActivity.this, null);
                waitingForImages = true;
            }
        }
        // Seeds row 0 with an empty paragraph in both lists, so the first image lands on odd row
        // 1.
        imageAdapter.addItem(PublishParagraphItem.of(""));
        contents.add("");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageAdapter.clear();
        images.clear();
    }

    private void initViews(){
        backImageView = (ImageView) findViewById(R.id.back_iv);
        addImageTextView = (TextView) findViewById(R.id.add_image_tv);
        goNextTextView = (TextView) findViewById(R.id.go_next_tv);
        titleEditText = (EditText) findViewById(R.id.input_title_et);
        imageRecyclerView = (RecyclerView) findViewById(R.id.image_rv);
        imageAdapter = new ItemAdapter(this);
        imageRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        imageRecyclerView.setAdapter(imageAdapter);
        imageRecyclerView.setNestedScrollingEnabled(false);
        imageRecyclerView.setHasFixedSize(true);
        backImageView.setOnClickListener(this);
        addImageTextView.setOnClickListener(this);
        goNextTextView.setOnClickListener(this);
        readSourcePage();
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                readSourcePage();
            }
        });
    }

    /**
     * Enables the add-image and next buttons only while the title is non-empty. It runs on start,
     * on every title change and after each image change; callers here ignore the return value.
     */
    public boolean readSourcePage() {
        boolean hasTitle = !TextUtils.isEmpty(titleEditText.getText().toString());
        // 增加图片
        if (hasTitle) {
            addImageTextView.setTextColor(getResources().getColor(R.color.color_0AD8F0));
            addImageTextView.setBackground(getResources().getDrawable(R.drawable.publish_button_selected_bg));
            addImageTextView.setEnabled(true);
        } else {
            addImageTextView.setTextColor(getResources().getColor(R.color.black_alpha_20));
            addImageTextView.setBackground(getResources().getDrawable(R.drawable.publish_button_bg));
            addImageTextView.setEnabled(false);
        }
        // 下一步
        if (hasTitle) {
            goNextTextView.setTextColor(getResources().getColor(R.color.color_0AD8F0));
            goNextTextView.setBackground(getResources().getDrawable(R.drawable.publish_button_selected_bg));
            goNextTextView.setEnabled(true);
        } else {
            goNextTextView.setTextColor(getResources().getColor(R.color.black_alpha_20));
            goNextTextView.setBackground(getResources().getDrawable(R.drawable.publish_button_bg));
            goNextTextView.setEnabled(false);
        }
        return hasTitle;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.go_next_tv:
                Intent intent = new Intent(PublishSubjectSecondActivity.this, PublishSubjectThirdActivity.class);
                intent.putExtra("article.type",articleType);
                intent.putExtra("article.title",titleEditText.getText().toString());
                // The cast holds because releaseReleasables creates contents as an ArrayList.
                intent.putStringArrayListExtra("article.content", (ArrayList<String>) contents);
                // Puts a comma after each url, so two images give "a,b," and no images give an
                // empty string.
                StringBuffer imgs = new StringBuffer();
                for (Image img : images){
                    imgs.append(img.url).append(",");
                }
                intent.putExtra("article.images",imgs.toString());
                // Request code 100 lets onActivityResult pass a 101 result on to the first screen.
                startActivityForResult(intent,100);
                break;
            case R.id.add_image_tv:
                ImagePickActivity.start(PublishSubjectSecondActivity.this, null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request and result code 1 and non-null data carries the picked list under
        // change.image.list.
        if (requestCode == 1 && resultCode == 1 &&  data != null){
            // 插入imageItem
            waitingForImages = false;
            // These locals shadow the fields images and contents; the fields are reached through
            // this.
            List<Image> images = data.getParcelableArrayListExtra("change.image.list");
            if (images != null && images.size() > 0){
                List<ListItem> listItems = new ArrayList<>();
                List<String> contents = new ArrayList<>();
                // Builds an image, empty-paragraph pair per pick, e.g. two picks give [u1, "", u2,
                // ""]; the branches below trim or extend it so the rows still alternate once it is
                // spliced in.
                for (int i = 0; i < images.size(); i++){
                    contents.add(images.get(i).url);
                    contents.add("");
                    listItems.add(AddPublishImageItem.of(images.get(i)));
                    listItems.add(PublishParagraphItem.of(""));
                }
                int index = -1;
                // Cursor at the start of the paragraph, which also covers an empty one: the block
                // goes before that paragraph, reshaped to ["", u1, "", u2], so the existing
                // paragraph follows u2.
                if (cursorPosition == 0){
                    index = insertPosition;
                    contents.add(0,"");
                    listItems.add(0,PublishParagraphItem.of(""));
                    contents.remove(contents.size() - 1);
                    listItems.remove(listItems.size() - 1);
                }else if(cursorPosition == pendingText.length()){
                    index = insertPosition + 1;
                }else{
                    index = insertPosition;
                    this.contents.remove(insertPosition);
                    imageAdapter.removeItem(insertPosition);
                    contents.add(0,pendingText.substring(0,cursorPosition));
                    listItems.add(0,PublishParagraphItem.of(pendingText.substring(0,cursorPosition)));
                    contents.set(contents.size() - 1,pendingText.substring(cursorPosition,pendingText.length()));
                    listItems.set(listItems.size() - 1,PublishParagraphItem.of(pendingText.substring(cursorPosition,pendingText.length())));
                }
                try{
                    imageAdapter.addItems(index,listItems);
                    this.contents.addAll(index,contents);
                }catch (Exception e){
                    index = 0;
                    imageAdapter.addItems(0,listItems);
                    this.contents.addAll(0,contents);
                }
                // The first new image sits at row index + 1 (cursor at start or inside) or at row
                // index (cursor at end). Integer division gives index / 2 in both cases, e.g.
                // index 3 gives image position 1.
                this.images.addAll(index / 2, images);
                // The next insertion goes right after the images just added, before the paragraph
                // that follows them.
                insertPosition = index + listItems.size() - (cursorPosition == 0 ? 0 : 1);
                // Example: cursor at the end of row 0 with one pick gives index 1 and
                // insertPosition 1 + 2 - 1 = 2, the new empty paragraph. Resetting the cursor to 0
                // makes the next pick land before that paragraph.
                cursorPosition = 0;
                pendingText = this.contents.get(insertPosition);
            }
            // Re-applies the title check to the buttons after the list changed.
            readSourcePage();
        }
        // Checked for any result without data: if the picker opened at start is cancelled, the
        // comics or illustration screen closes instead of staying empty.
        if (data == null && (articleType == 4 || articleType == 3) && waitingForImages){
            finish();
        }
        // Passes 101 on so PublishSubjectFirstActivity finishes as well.
        if (requestCode == 100 && resultCode == 101){
            setResult(101);
            finish();
        }
    }

    private void subscribeEvents() {

        this.addDisposable(RxBus.getInstance()
                .toObservable(ImageActionEvent.class)
                .subscribe(new Consumer<ImageActionEvent>() {
                    @Override
                    public void accept(@NonNull ImageActionEvent imageActionEvent) throws Exception {
                        // position is the image's adapter row; item maps odd row 2k+1 back to
                        // image k, e.g. row 5 gives (5 + 1) / 2 - 1 = 2.
                        int position = imageActionEvent.position;
                        int item = (position + 1) / 2 - 1;
                        if (imageActionEvent.action == 1) { // 选中

                            if (selectedImageIndex != item && selectedImageIndex != -1) {  // 已经存在被选中的
                                // Rebuilds the previously selected image's row at 2 * index + 1
                                // with a fresh item before the new index is stored.
                                imageAdapter.replaceItem((selectedImageIndex + 1) * 2 - 1, AddPublishImageItem.of(images.get(selectedImageIndex)));
                            }
                            selectedImageIndex = item;
                        } else if (imageActionEvent.action == 2) { // 移除

                            selectedImageIndex = -1;
                            // Removal drops the paragraph after the image and, if it holds text,
                            // appends it to the paragraph before with a newline. For example ["a",
                            // u, "b"] becomes ["a\nb"], and the rows keep alternating.
                            PublishParagraphItem content = (PublishParagraphItem) imageAdapter.getItem(position + 1);
                            if (content != null) {
                                imageAdapter.removeItem(position + 1);
                                contents.remove(position + 1);
                                PublishParagraphItem data = (PublishParagraphItem) imageAdapter.getItem(position - 1);
                                if (!TextUtils.isEmpty(content.getText())){
                                    String newData = data.getText() + "\n" + content.getText();
                                    imageAdapter.replaceItem( position - 1, PublishParagraphItem.of(newData));
                                    contents.set(position - 1,newData);
                                }
                            }
                            // The image row is removed last so that position + 1 and position - 1
                            // still point at the neighbouring paragraphs during the steps above.
                            imageAdapter.removeItem(position);
                            contents.remove(position);
                            images.remove(item);
                        } else if (imageActionEvent.action == 3) {    // 前移
                            // Moving up swaps the image with the one two rows above while the
                            // paragraphs stay in place. The selection follows the moved image to
                            // item - 1, and the first image cannot move up.
                            if (item > 0) {
                                selectedImageIndex = item - 1;
                                Image tempImage = images.get(item);
                                images.set(item, images.get(item - 1));
                                images.set(item - 1, tempImage);
                                imageAdapter.replaceItem(position, AddPublishImageItem.of(images.get(item)));
                                imageAdapter.replaceItem(position - 2, AddPublishImageItem.ofAt(images.get(item - 1),3));
                                Collections.swap(contents, position, position - 2);
                            }
                        } else if (imageActionEvent.action == 4) {   // 后移
                            // Mirror of moving up, swapping with the image two rows below; the
                            // last image cannot move down.
                            if (item < images.size() - 1) {
                                selectedImageIndex = item + 1;
                                Image tempImage = images.get(item);
                                images.set(item, images.get(item + 1));
                                images.set(item + 1, tempImage);
                                imageAdapter.replaceItem(position, AddPublishImageItem.of(images.get(item)));
                                imageAdapter.replaceItem(position + 2, AddPublishImageItem.ofAt(images.get(item + 1),4));
                                Collections.swap(contents, position, position + 2);
                            }
                        }
                        // Re-applies the title check to the buttons after each image action.
                        readSourcePage();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                }));

        this.addDisposable(RxBus.getInstance()
                .toObservable(ImageEditEvent.class)
                .subscribe(new Consumer<ImageEditEvent>() {
                    @Override
                    public void accept(@NonNull ImageEditEvent event) throws Exception {
                        // Stores the edited paragraph's row, text and cursor; onActivityResult
                        // uses them to choose between inserting before, after or inside that
                        // paragraph.
                        cursorPosition = event.cursor;
                        pendingText = event.text;
                        insertPosition = event.position;
                        // The paragraph is rewritten only when no row exists or its text differs
                        // from the event text. The row already shows the text: it is not bound
                        // again, which would reset the cursor being typed at.
                        PublishParagraphItem item = (PublishParagraphItem) imageAdapter.getItem(event.position);
                        if (item == null || !item.getText().equals(event.text)) {
                            contents.set(event.position,event.text);
                            imageAdapter.getItems().set(event.position, PublishParagraphItem.of(event.text));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {

                    }
                }));
    }

}
