/*
 * Final step of publishing an article: it receives a title, text and image content lines, image
 * paths and an optional video path through intent extras, lets the user pick tags and crop cover
 * images, and uploads everything as one multipart request. onCreate binds the views first, then
 * initData sorts the content into text and image lists, then recommended tags load from the server
 * while tag selections arrive over RxBus. Both tag sources go through updateTag, which keeps
 * selectedTags and the two tag adapters in step and re-checks whether publishing is allowed.
 * onBackAction joins the tags and covers into comma strings and calls publishArticle, whose
 * outcome the Handler reports as a toast.
 */
package com.ixdalia.lishijie.acgfun.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.PublishChoiceTagAdapter;
import com.ixdalia.lishijie.acgfun.adapter.PublishRecommendTagAdapter;
import com.ixdalia.lishijie.acgfun.bean.Tag;
import com.ixdalia.lishijie.acgfun.bean.TagRecommend;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.TagSelectEvent;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.AccountManager;
import com.ixdalia.lishijie.acgfun.util.ScreenUtil;
import com.ixdalia.lishijie.acgfun.widget.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 编辑
 */
public class PublishSubjectThirdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Codes the publish callbacks post to handler, which hides the loading overlay and shows the
     * matching toast.
     */
    private static final int MSG_PUBLISH_SUCCESS = 0x1;
    private static final int MSG_PUBLISH_FAILED = 0x2;

    /**
     * Actions understood by updateTag; REMOVE expects the tag to be in selectedTags already.
     */
    private static final int TAG_ACTION_REMOVE = 0x0;
    private static final int TAG_ACTION_ADD = 0x1;

    /**
     * Values of the "article.type" extra: VIDEO shows the row of three small cover slots in
     * initData, and any other value shows the single large slot instead.
     */
    public static final int ARTICLE_TYPE_IMAGE = 0x1;
    public static final int ARTICLE_TYPE_VIDEO = 0x2;

    private static final String LOG_TAG = "PublishSubjectThirdActivity";

    //title
    private TextView titleTv;
    //icons
    private LinearLayout iconLl;
    private ImageView firstIconIv;
    private ImageView secondIconIv;
    private ImageView thirdIconIv;
    private ImageView biggerIconIv;
    //tags
    private TagFlowLayout choiceTagLayout;
    private TagFlowLayout normalTagLayout;
    private TextView addNewTagTv;
    private TagFlowLayout newTagLayout;

    //提示框
    private ImageView loadingIv;
    private TextView progressTv;
    private RelativeLayout progressRl;
    private AnimationDrawable loadingAnimation;

    //是否正在发布
    private boolean publishing;
    /**
     * Cover slot that the running crop fills: 0 to 2 are the small icons, 3 is the large one, and
     * -1 means no crop has been started.
     */
    private int cropTarget;

    private int articleType;
    private String articleTitle;
    private String articleDesc;
    private String articleImages;
    private String articleVideo;
    /**
     * Raw lines from the "article.content" extra. initData keeps each non-empty line in imageList
     * or textList, and contentTypes records 0 for text or 1 for image per kept line, in the
     * original order.
     */
    private List<String> contentList;
    private List<String> imageList;
    private List<String> textList;
    private List<Integer> contentTypes;

    //选中的标签列表、推荐的标签列表
    private List<Tag> selectedTags;
    private List<Tag> recommendTags;

    //封面图
    private List<String> coverImages;
    /**
     * Both adapters are created lazily, tagAdapter when recommendations arrive and
     * selectedTagAdapter on the first added tag, so either can still be null.
     */
    private PublishRecommendTagAdapter tagAdapter;
    private PublishChoiceTagAdapter selectedTagAdapter;

    /**
     * Built with the no-argument constructor while the activity is created, so handleMessage runs
     * on the main thread's looper and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PUBLISH_SUCCESS:
                    hideEmptyView();
                    Toast.makeText(PublishSubjectThirdActivity.this, getString(R.string.activity_publish_publish_success), Toast.LENGTH_SHORT).show();
                    break;

                case MSG_PUBLISH_FAILED:
                    hideEmptyView();
                    Toast.makeText(PublishSubjectThirdActivity.this, getString(R.string.activity_publish_publish_failed), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_subject_third);

        // Must run before initData, which toggles iconLl and biggerIconIv and sets titleTv on the
        // views bound here.
        releaseReleasables();

        initData();

        subscribeTagSelection();
        loadRecommendTags();
    }

    @Override
    public void trackPage() {

    }

    /**
     * Binds views and click listeners. It calls updateSubmitState while selectedTags is still
     * null, so that method's null check returns false and the screen starts as not submittable.
     */
    private void releaseReleasables() {
        setToolbarTitle(getString(R.string.activity_publish_edit_title));
        setToolbarRightText(getString(R.string.common_publish));

        titleTv = findViewById(R.id.article_title_tv);

        iconLl = findViewById(R.id.article_icon_ll);
        firstIconIv = findViewById(R.id.icon_first_iv);
        secondIconIv = findViewById(R.id.icon_second_iv);
        thirdIconIv = findViewById(R.id.icon_third_iv);
        biggerIconIv = findViewById(R.id.icon_bigger_iv);

        choiceTagLayout = findViewById(R.id.choice_tag_tfl);
        normalTagLayout = findViewById(R.id.normal_tag_tfl);
        addNewTagTv = findViewById(R.id.add_new_tag_tv);
        newTagLayout = findViewById(R.id.new_tag_tfl);

        //提示框
        loadingIv = findViewById(R.id.loading_iv);
        progressTv = findViewById(R.id.progress_tv);
        progressRl = findViewById(R.id.progress_rl);

        progressTv.setText(getString(R.string.activity_publish_publish_loading));
        loadingIv.setBackgroundResource(R.drawable.loading_layout);
        // The loading animation comes from the view's background here; readSourcePage only falls
        // back to the foreground drawable if this is null.
        loadingAnimation = (AnimationDrawable) loadingIv.getBackground();

        addNewTagTv.setOnClickListener(this);
        firstIconIv.setOnClickListener(this);
        secondIconIv.setOnClickListener(this);
        thirdIconIv.setOnClickListener(this);
        biggerIconIv.setOnClickListener(this);

        setToolbarVisible(updateSubmitState());
    }

    private void initData() {
        publishing = false;
        cropTarget = -1;

        selectedTags = new ArrayList<>();
        recommendTags = new ArrayList<>();
        // Arrays.asList gives a fixed-size list of three slots: set works on indexes 0 to 2, while
        // add or remove would throw UnsupportedOperationException. Empty strings mark unfilled
        // slots and are skipped when the covers are joined.
        coverImages = Arrays.asList("", "", "");

        contentList = new ArrayList<>();
        imageList = new ArrayList<>();
        textList = new ArrayList<>();
        contentTypes = new ArrayList<>();

        Intent intent = getIntent();
        if (intent != null) {
            // A missing type defaults to 0, which onBackAction does not publish.
            articleType = intent.getIntExtra("article.type", 0);
            articleTitle = intent.getStringExtra("article.title");
            articleDesc = intent.getStringExtra("article.desc");
            articleImages = intent.getStringExtra("article.images");
            articleVideo = intent.getStringExtra("article.video");
            // Replaces the empty list created above and is null when the extra is absent, which
            // the check below handles.
            contentList = intent.getStringArrayListExtra("article.content");

            if (articleType == ARTICLE_TYPE_VIDEO) {
                iconLl.setVisibility(View.VISIBLE);
                biggerIconIv.setVisibility(View.GONE);
            } else {
                iconLl.setVisibility(View.GONE);
                biggerIconIv.setVisibility(View.VISIBLE);
            }

            if (contentList != null && contentList.size() > 0) {
                for (String content : contentList) {
                    if (TextUtils.isEmpty(content)) {
                        continue;
                    }

                    // articleImages is searched as a plain substring, so a line counts as an image
                    // only if its path appears in that string and has an image suffix. Example:
                    // lines ["hi", "/a.jpg"] with images "/a.jpg," give textList ["hi"], imageList
                    // ["/a.jpg"] and contentTypes [0, 1].
                    if (!TextUtils.isEmpty(articleImages) && articleImages.contains(content) && isImageFile(content)) {
                        imageList.add(content);
                        contentTypes.add(1);
                    } else {
                        textList.add(content);
                        contentTypes.add(0);
                    }
                }
            }

            titleTv.setText(articleTitle);
        }
    }

    /**
     * Case-sensitive suffix test in which only png needs the dot: "a.JPG" is treated as text,
     * while a name ending in "xjpg" passes.
     */
    private boolean isImageFile(String path) {
        return path.endsWith("jpg") || path.endsWith(".png") || path.endsWith("bmp") || path.endsWith("gif");
    }


    // 更新发布按钮状态
    private boolean updateSubmitState() {
        boolean submittable = true;
        if (selectedTags == null || selectedTags.size() == 0) {
            submittable = false;
        }

        if (submittable) {
            setToolbarTitleRes(getResources().getColor(R.color.color_0AD8F0));
        } else {
            setToolbarTitleRes(getResources().getColor(R.color.black_alpha_20));
        }

        return submittable;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_first_iv:
                openCropper(0);
                break;

            case R.id.icon_second_iv:
                openCropper(1);
                break;

            case R.id.icon_third_iv:
                openCropper(2);
                break;

            case R.id.icon_bigger_iv:
                openCropper(3);
                break;

            case R.id.add_new_tag_tv:
                Intent intent = new Intent(PublishSubjectThirdActivity.this, AddTagActivity.class);
                // Request code 1 is matched in onActivityResult together with result code 2.
                startActivityForResult(intent, 1);
                break;

        }
    }

    /**
     * Records the target slot and asks the cropper for 120 dp by 120 dp output. For example, if
     * 120 dp converts to 240 px on a 1080 px wide screen, a small slot requests 240 by 240 and
     * slot 3 requests 1080 by 240.
     */
    private void openCropper(int target) {
        cropTarget = target;

        int width = ScreenUtil.dip2px(this, 120.0F);
        int height = ScreenUtil.dip2px(this, 120.0F);

        if (cropTarget == 3) {
            width = ScreenUtil.getScreenWidth(this);
        }

        // The cropper reports back through onActivityResult under request code 203, the one this
        // library's start(Activity) uses.
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setGuidelinesColor(Color.parseColor("#FFFFFF"))
                .setGuidelinesThickness(1.0F)
                .setBorderLineColor(Color.parseColor("#FFFFFF"))
                .setBorderLineThickness(1.0F)
                .setBorderCornerColor(Color.parseColor("#FFFFFF"))
                .setBorderCornerThickness(3.0F)
                .setBorderCornerOffset(-3.0F)
                .setActivityTitle(getString(R.string.activity_crop_image_title))
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setRequestedSize(width, height)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择标签的回调
        if (requestCode == 1 && resultCode == 2 && data != null) {
            String addtags = data.getStringExtra("activity.tags.added");
            String[] tags = addtags.split(",");
            for (String tagName : tags) {
                if (TextUtils.isEmpty(tagName)) {
                    continue;
                }

                Tag tag = new Tag();
                tag.name = tagName;
                if (!selectedTags.contains(tag)) {
                    updateTag(tag, TAG_ACTION_ADD);
                }
            }
        }

        //图片剪裁的回调
        if (requestCode == 203) {
            // Reads the cropper's result from the returned intent before the result code is
            // checked.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                if (cropTarget == 0) {
                    firstIconIv.setImageURI(result.getUri());
                } else if (cropTarget == 1) {
                    secondIconIv.setImageURI(result.getUri());
                } else if (cropTarget == 2) {
                    thirdIconIv.setImageURI(result.getUri());
                } else if (cropTarget == 3) {
                    biggerIconIv.setImageURI(result.getUri());
                    // After the large cover is shown, cropTarget becomes 0, so its path is stored
                    // in slot 0, because coverImages only has indexes 0 to 2.
                    cropTarget = 0;
                }

                // Stores the local path of the cropped file; at publish time each non-empty slot
                // becomes one "coverImages" part.
                coverImages.set(cropTarget, result.getUri().getPath());

            } else if (resultCode == 204) {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackAction() {
        super.onBackAction();
        StringBuffer tagsBuff = new StringBuffer();
        for (Tag tag : selectedTags) {
            if (!TextUtils.isEmpty(tag.name)) {
                tagsBuff.append(tag.name).append(",");
            }
        }
        StringBuffer coverImagesBuff = new StringBuffer();
        for (String cover : coverImages) {
            if (!TextUtils.isEmpty(cover)) {
                coverImagesBuff.append(cover).append(",");
            }
        }

        // 条件满足，则上传
        int finalType = articleType;
        // Types 3 and 4 are sent as type 2. Only types 1 and 2 reach publishArticle, so the
        // default 0 uploads nothing.
        if (articleType == 3 || articleType == 4) {
            finalType = 2;
        }
        if (finalType == 2 || finalType == 1) {
            publishArticle(finalType, tagsBuff.toString(), articleImages, coverImagesBuff.toString());
        }
    }

    /**
     * Requests the recommended tag groups with the account token and current time and handles them
     * on the main thread. A null reply or any error leaves the recommended list empty.
     */
    private void loadRecommendTags() {
        String token = AccountManager.getInstance().getToken();
        addDisposable(ApiService.getInstance().getTagRecommends(token, System.currentTimeMillis(), 1)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<List<TagRecommend>>>() {
                    @Override
                    public void accept(@NonNull Wrapper<List<TagRecommend>> wrapper) {
                        if (wrapper == null || wrapper.data == null) {
                            return;
                        }

                        showRecommendTags(wrapper.data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                    }
                }));
    }

    /**
     * Flattens every group's tags into recommendTags, appending to what is already there, and
     * binds a new adapter to the recommended layout.
     */
    private void showRecommendTags(List<TagRecommend> data) {
        for (TagRecommend tag : data) {
            recommendTags.addAll(tag.tags);
        }
        tagAdapter = new PublishRecommendTagAdapter(this, recommendTags);
        normalTagLayout.setAdapter(tagAdapter);
    }

    /**
     * Each TagSelectEvent toggles its tag: removed if it is already in selectedTags, otherwise
     * added. Errors are swallowed.
     */
    private void subscribeTagSelection() {
        addDisposable(RxBus.getInstance().toObservable(TagSelectEvent.class)
                .subscribe(new Consumer<TagSelectEvent>() {
                    @Override
                    public void accept(@NonNull TagSelectEvent event) {
                        Tag tag = event.tag;
                        if (selectedTags.contains(tag)) {
                            updateTag(event.tag, TAG_ACTION_REMOVE);
                        } else {
                            updateTag(event.tag, TAG_ACTION_ADD);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                    }
                }));
    }

    /**
     * Keeps selectedTags, the recommended adapter and the selected adapter in step, then refreshes
     * the submit state. The remove branch uses selectedTagAdapter without a null check; this
     * relies on every add having created that adapter before any tag can be in selectedTags.
     */
    private void updateTag(Tag tag, int action) {
        if (action == TAG_ACTION_REMOVE) {
            selectedTags.remove(tag);
            // 推荐标签可能尚未加载
            if (tagAdapter != null) {
                tagAdapter.deselectTag(tag);
            }
            selectedTagAdapter.removeTag(tag);
        }

        if (action == TAG_ACTION_ADD) {
            selectedTags.add(tag);
            if (tagAdapter != null) {
                tagAdapter.selectTag(tag);
            }
            if (selectedTagAdapter == null) {
                // The first added tag creates the adapter and attaches it to choiceTagLayout;
                // later tags go through the existing adapter.
                selectedTagAdapter = new PublishChoiceTagAdapter(null, this);
                selectedTagAdapter.addTag(tag);
                choiceTagLayout.setAdapter(selectedTagAdapter);
            } else {
                selectedTagAdapter.addTag(tag);
            }
        }

        setToolbarVisible(updateSubmitState());
    }

    /**
     * The publishing flag drops repeat calls until a callback clears it. The text lines and their
     * types go as content, the video and image paths become multipart parts, and the loading
     * overlay is shown while the request runs.
     */
    private void publishArticle(int type, String tags, String images, String coverImages) {
        if (publishing) {
            return;
        }
        publishing = true;

        readSourcePage();

        String token = AccountManager.getInstance().getToken();
        addDisposable(ApiService.getInstance().publishArticle(token, System.currentTimeMillis(), type, articleTitle, tags,
                textList, contentTypes, buildVideoPart(articleVideo, "video"),
                buildImageParts(images, "images"), buildImageParts(coverImages, "coverImages"))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<String>>() {
                               @Override
                               public void accept(@NonNull Wrapper<String> stringWrapper) throws Exception {
                                   publishing = false;

                                   // Only a reply with code 200 counts as success. Result 101 lets
                                   // PublishVideoActivity, which started this screen with request
                                   // 100, finish as well.
                                   if (stringWrapper != null && stringWrapper.code == 200) {
                                       handler.sendEmptyMessage(MSG_PUBLISH_SUCCESS);
                                       setResult(101);
                                       finish();
                                   } else {
                                       handler.sendEmptyMessage(MSG_PUBLISH_FAILED);
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        publishing = false;
                        handler.sendEmptyMessage(MSG_PUBLISH_FAILED);
                    }
                }));
    }

    /**
     * Splits a comma list into one form-data part per local file under the given key. Pieces that
     * are empty or contain "http" are skipped and not uploaded. It returns null for empty input
     * and an empty list when every piece is skipped; for example, "/a.jpg,,/b.png," yields parts
     * for a.jpg and b.png.
     */
    private List<MultipartBody.Part> buildImageParts(String images, String key) {
        List<MultipartBody.Part> parts = null;
        if (!TextUtils.isEmpty(images)) {
            parts = new ArrayList<>();
            String[] files = images.split(",");
            for (String path : files) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                if (path.contains("http")) {
                    continue;
                }

                File file = new File(path);
                RequestBody requestBody =
                        RequestBody.create(MediaType.parse("multipart/form-data"), file);
                parts.add(MultipartBody.Part.createFormData(key, file.getName(), requestBody));
            }
        }
        return parts;
    }

    /**
     * Builds the single part for a local video path, or returns null when the path is empty or
     * contains "http".
     */
    private MultipartBody.Part buildVideoPart(String images, String key) {
        MultipartBody.Part part = null;
        if (!TextUtils.isEmpty(images)) {
            String path = images;
            if (TextUtils.isEmpty(path)) {
                return null;
            }

            if (path.contains("http")) {
                return null;
            }

            File file = new File(path);
            RequestBody requestBody =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file);
            part = MultipartBody.Part.createFormData(key, file.getName(), requestBody);
        }
        return part;
    }


    /**
     * Starts the loading animation and shows the overlay; publishArticle calls this before
     * sending.
     */
    public void readSourcePage() {
        if (loadingAnimation == null) {
            loadingAnimation = (AnimationDrawable) loadingIv.getDrawable();
        }
        loadingAnimation.start();
        progressRl.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        progressRl.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
