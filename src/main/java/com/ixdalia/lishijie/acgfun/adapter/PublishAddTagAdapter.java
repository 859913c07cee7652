/*
 * Shows the tags already added to the topic being published as coloured chips in a FlowLayout,
 * with a text box only on the last chip. Typing there stores the text in searchText and posts a
 * SearchKeywordEvent on RxBus. Enter posts a TagActionEvent with code 1 carrying a new tag, and
 * Delete in an empty box posts code 2 with the last tag. The key handlers never change tags
 * themselves: the list only changes through addTag, removeTag, addTags and setTags, each of which
 * calls notifyDataChanged so the views are rebuilt.
 */
package com.ixdalia.lishijie.acgfun.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.Tag;
import com.ixdalia.lishijie.acgfun.event.SearchKeywordEvent;
import com.ixdalia.lishijie.acgfun.event.TagActionEvent;
import com.ixdalia.lishijie.acgfun.net.RxBus;
import com.ixdalia.lishijie.acgfun.util.DrawableUtil;
import com.ixdalia.lishijie.acgfun.widget.flowlayout.FlowLayout;
import com.ixdalia.lishijie.acgfun.widget.flowlayout.TagAdapterBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布主题 已添加
 */
public class PublishAddTagAdapter extends TagAdapterBase<Tag> {
    private Context context;
    private LayoutInflater inflater;
    private String[] tagColors;
    /**
     * Kept on the adapter, not on a view, because every rebuild inflates a new EditText; getView
     * puts this text back so typing survives notifyDataChanged.
     */
    private String searchText;//在flow中公用

    public PublishAddTagAdapter(List<Tag> tags, Context context) {
        super(tags);
        inflater = LayoutInflater.from(context);
        this.context = context;
        tagColors = context.getResources().getStringArray(R.array.tag_main_color);
    }

    /**
     * Creates the list on first use, so an adapter built with a null list can still take tags.
     */
    public void addTag(Tag tag) {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        tags.add(tag);
        notifyDataChanged();
    }

    /**
     * Matching uses equals through contains/remove, and only the first equal tag is removed;
     * nothing is redrawn when the tag is absent.
     */
    public void removeTag(Tag tag) {
        if (tags != null && tags.size() > 0 && tags.contains(tag)) {
            tags.remove(tag);
            notifyDataChanged();
        }
    }

    public void addTags(List<Tag> tag) {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        tags.addAll(tag);
        notifyDataChanged();
    }

    /**
     * Keeps the caller's list object, so later addTag calls change that same list.
     */
    public void setTags(List<Tag> tags) {
        this.tags = tags;
        notifyDataChanged();
    }

    @Override
    public List<Tag> getTags() {
        return this.tags;
    }

    @Override
    public View getView(FlowLayout parent, int position, Tag t) {
        View rootView = inflater.inflate(R.layout.publish_add_tag_item, null);
        TextView tagTv = (TextView) rootView.findViewById(R.id.tag_tv);
        // A tag with an empty name shows no label, leaving only the text box if it is last.
        if (TextUtils.isEmpty(t.name)) {
            tagTv.setVisibility(View.GONE);
        } else {
            tagTv.setVisibility(View.VISIBLE);
            tagTv.setText(t.name);
        }
        final EditText tagEt = (EditText) rootView.findViewById(R.id.tag_et);
        // Only the last position gets an enabled editor, so the list holds at most one input
        // field.
        if (position == tags.size() - 1) {
            tagEt.setVisibility(View.VISIBLE);
            tagEt.setEnabled(true);
            // The text is set before bindEditText attaches the watcher, so restoring it does not
            // post a second SearchKeywordEvent.
            tagEt.setText(searchText);
            bindEditText(tagEt);
        } else {
            tagEt.setVisibility(View.GONE);
            tagEt.setEnabled(false);
        }
        // Reduces position to position modulo the colour count; with 5 colours, position 12
        // becomes 7, then 2.
        while (true) {
            if (position >= tagColors.length) {
                position = position - tagColors.length;
            } else {
                break;
            }
        }
        // A colour is written onto the tag only when it has none, so a tag keeps its first colour
        // even after its position changes.
        boolean flag = TextUtils.isEmpty(t.color);
        if (flag) {
            t.color = tagColors[position];//按位置循环分配一个颜色
        }
        tagTv.setBackground(DrawableUtil.createBackground(context, t.color));
        rootView.setTag(t.color);
        tagTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return rootView;
    }

    private void bindEditText(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Each rebuilt EditText gets its own watcher; it keeps searchText in step with the box on
        // every edit.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchText = editable.toString();
                RxBus.getInstance().post(new SearchKeywordEvent(searchText));
            }
        });

        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isConsumed = false;
                // Enter is not filtered by action, so this runs on key down and key up. On down it
                // posts and clears the box, and the watcher resets searchText to empty, so the up
                // event posts nothing more.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (!TextUtils.isEmpty(searchText)) {
                        //不为空 则添加Tag
                        Tag newTag = new Tag();
                        // The name comes from the box itself, which matches searchText because the
                        // watcher updates it on every change.
                        newTag.name = editText.getText().toString();
                        RxBus.getInstance().post(new TagActionEvent(newTag, 1));
                        editText.setText("");
                    }
                    // Enter is consumed even when the box is empty.
                    isConsumed = true;
                } else if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && TextUtils.isEmpty(searchText)) {
                    //输入为空时 移除list最后一个tag
                    if (tags.size() > 0) {
                        // Runs only on ACTION_DOWN with an empty box, so one press asks for one
                        // tag to be removed. Delete with text present returns false, so the
                        // character is deleted as usual.
                        RxBus.getInstance().post(new TagActionEvent(tags.get(tags.size() - 1), 2));
                    }
                    isConsumed = true;
                }
                return isConsumed;
            }
        });
    }
}
