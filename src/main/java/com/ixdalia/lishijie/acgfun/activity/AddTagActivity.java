package com.ixdalia.lishijie.acgfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.PublishAddTagAdapter;
import com.ixdalia.lishijie.acgfun.adapter.PublishSearchTagAdapter;
import com.ixdalia.lishijie.acgfun.bean.Tag;
import com.ixdalia.lishijie.acgfun.bean.TagRecommend;
import com.ixdalia.lishijie.acgfun.bean.Wrapper;
import com.ixdalia.lishijie.acgfun.event.SearchKeywordEvent;
import com.ixdalia.lishijie.acgfun.event.TagActionEvent;
import com.ixdalia.lishijie.acgfun.net.ApiService;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.stats.StatEvents;
import com.ixdalia.lishijie.acgfun.util.AccountManager;
import com.ixdalia.lishijie.acgfun.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加标签: the tags typed (Enter adds the input, delete on an empty input removes the last tag) or
 * picked from the server's tags that match the input. Done returns the names under
 * "activity.tags.added", each followed by a comma ("a,b,"), with result code 2.
 */
public class AddTagActivity extends BaseActivity {

    public static final String EXTRA_TAGS_ADDED = "activity.tags.added";
    public static final int RESULT_TAGS_ADDED = 2;

    /** TagActionEvent actions, as the tag adapters post them */
    private static final int TAG_ACTION_ADD = 1;
    private static final int TAG_ACTION_REMOVE = 2;

    private TextView searchTitleView;
    private TextView emptyView;

    private PublishAddTagAdapter addedAdapter;
    private PublishSearchTagAdapter searchAdapter;

    /**
     * The rows of the added-tag layout: the added tags, or only a tag without a name while none
     * is added (the adapter puts the input after the last row, and shows a nameless row as the
     * input alone).
     */
    private List<Tag> addedTags = new ArrayList<>();
    /**
     * The server's tags, without repeated names; the search shows those matching the input.
     */
    private List<Tag> knownTags = new ArrayList<>();
    private String keyword = "";

    @Override
    public void initPageName() {
        setPageName(StatEvents.PageEvents.pageAddTag);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tag);
        setToolbarTitle(getString(R.string.activity_add_tag_title));
        setToolbarRightText(getString(R.string.ui_done));

        searchTitleView = (TextView) findViewById(R.id.search_title_tv);
        emptyView = (TextView) findViewById(R.id.empty_tv);

        addedTags.add(new Tag());
        addedAdapter = new PublishAddTagAdapter(addedTags, this);
        ((TagFlowLayout) findViewById(R.id.add_tag_tfl)).setAdapter(addedAdapter);
        searchAdapter = new PublishSearchTagAdapter(new ArrayList<Tag>(), this);
        ((TagFlowLayout) findViewById(R.id.search_tag_tfl)).setAdapter(searchAdapter);

        subscribeEvents();
        loadTags();
    }

    private void subscribeEvents() {
        addDisposable(RxBus.getInstance().toObservable(SearchKeywordEvent.class).subscribe(new Consumer<SearchKeywordEvent>() {
            @Override
            public void accept(@NonNull SearchKeywordEvent event) throws Exception {
                keyword = event.keyword == null ? "" : event.keyword.trim();
                showMatchingTags();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
            }
        }));
        addDisposable(RxBus.getInstance().toObservable(TagActionEvent.class).subscribe(new Consumer<TagActionEvent>() {
            @Override
            public void accept(@NonNull TagActionEvent event) throws Exception {
                if (event.action == TAG_ACTION_ADD) {
                    addTag(event.tag);
                } else if (event.action == TAG_ACTION_REMOVE) {
                    removeTag(event.tag);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
            }
        }));
    }

    /**
     * The tags the server recommends for publishing, all groups together.
     */
    private void loadTags() {
        String token = AccountManager.getInstance().getToken();
        addDisposable(ApiService.getInstance().getTagRecommends(token, System.currentTimeMillis(), 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<List<TagRecommend>>>() {
                    @Override
                    public void accept(@NonNull Wrapper<List<TagRecommend>> wrapper) throws Exception {
                        if (wrapper == null || wrapper.data == null) {
                            return;
                        }
                        for (TagRecommend group : wrapper.data) {
                            if (group == null || group.tags == null) {
                                continue;
                            }
                            for (Tag tag : group.tags) {
                                if (tag != null && !TextUtils.isEmpty(tag.name) && indexOf(knownTags, tag.name) < 0) {
                                    knownTags.add(tag);
                                }
                            }
                        }
                        showMatchingTags();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        showMatchingTags();
                    }
                }));
    }

    /**
     * Without input: every known tag not added yet. With input: those whose name contains it
     * (ignoring case), led by the input itself as a new tag when no known tag has that name.
     */
    private void showMatchingTags() {
        List<Tag> shown = new ArrayList<>();
        String key = keyword.toLowerCase();
        boolean exact = false;
        int matches = 0;
        for (Tag tag : knownTags) {
            if (tag.name.equalsIgnoreCase(keyword)) {
                exact = true;
            }
            if (indexOf(addedTags, tag.name) >= 0) {
                continue;
            }
            if (key.isEmpty() || tag.name.toLowerCase().contains(key)) {
                shown.add(tag);
                matches++;
            }
        }
        if (!key.isEmpty() && !exact && indexOf(addedTags, keyword) < 0) {
            Tag typed = new Tag();
            typed.name = keyword;
            shown.add(0, typed);
        }
        searchAdapter.setTags(shown);
        searchTitleView.setText(getString(key.isEmpty() ? R.string.ui_recommend_tags : R.string.activity_add_tag_related));
        emptyView.setVisibility(!key.isEmpty() && matches == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds the tag unless its name is empty or already added. Commas separate the names in the
     * result, so a name with commas adds each part.
     */
    private void addTag(Tag tag) {
        String name = tag == null || tag.name == null ? "" : tag.name.trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, getString(R.string.activity_add_tag_empty_prompt), Toast.LENGTH_SHORT).show();
            return;
        }
        String[] parts = name.split("[,，]");
        int named = 0;
        boolean repeated = false;
        for (String part : parts) {
            part = part.trim();
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            named++;
            if (indexOf(addedTags, part) >= 0) {
                repeated = true;
                continue;
            }
            // The nameless row only holds the input while no tag is added.
            if (addedTags.size() == 1 && TextUtils.isEmpty(addedTags.get(0).name)) {
                addedTags.clear();
            }
            Tag newTag = tag;
            if (!part.equals(tag.name)) {
                newTag = new Tag();
                newTag.name = part;
                newTag.color = tag.color;
            }
            addedTags.add(newTag);
        }
        if (named == 0) {
            Toast.makeText(this, getString(R.string.activity_add_tag_empty_prompt), Toast.LENGTH_SHORT).show();
            return;
        }
        if (repeated) {
            Toast.makeText(this, getString(R.string.activity_add_tag_exists_prompt), Toast.LENGTH_SHORT).show();
        }
        addedAdapter.notifyDataChanged();
        showMatchingTags();
    }

    private void removeTag(Tag tag) {
        // The nameless row (no tag added) has nothing to remove.
        if (tag == null || TextUtils.isEmpty(tag.name)) {
            return;
        }
        int index = indexOf(addedTags, tag.name);
        if (index < 0) {
            return;
        }
        addedTags.remove(index);
        if (addedTags.isEmpty()) {
            addedTags.add(new Tag());
        }
        addedAdapter.notifyDataChanged();
        showMatchingTags();
    }

    private static int indexOf(List<Tag> tags, String name) {
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).name != null && tags.get(i).name.equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Done: the input not yet added counts as a tag too. Without any tag the page just closes.
     */
    @Override
    public void onBackAction() {
        super.onBackAction();
        if (!TextUtils.isEmpty(keyword) && indexOf(addedTags, keyword) < 0) {
            Tag typed = new Tag();
            typed.name = keyword;
            addTag(typed);
        }
        StringBuilder names = new StringBuilder();
        for (Tag tag : addedTags) {
            if (!TextUtils.isEmpty(tag.name)) {
                names.append(tag.name).append(",");
            }
        }
        if (names.length() > 0) {
            Intent data = new Intent();
            data.putExtra(EXTRA_TAGS_ADDED, names.toString());
            setResult(RESULT_TAGS_ADDED, data);
        }
        finish();
    }
}
