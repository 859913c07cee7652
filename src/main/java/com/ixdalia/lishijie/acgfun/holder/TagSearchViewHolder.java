/*
 * Shows related tags as a horizontal strip inside a search result row. bind refills the nested
 * ItemAdapter with a 10dp spacer item and then one SearchSubTagItem per tag, each carrying its
 * index in the tag list.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.ItemAdapter;
import com.ixdalia.lishijie.acgfun.bean.Tag;
import com.ixdalia.lishijie.acgfun.item.IndexItem;
import com.ixdalia.lishijie.acgfun.item.SearchRelatedTagsItem;
import com.ixdalia.lishijie.acgfun.item.SearchSubTagItem;
import com.ixdalia.lishijie.acgfun.util.ScreenUtil;

import java.util.List;

public class TagSearchViewHolder extends BaseViewHolder<SearchRelatedTagsItem> {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ItemAdapter tagAdapter;
    public TagSearchViewHolder(View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.tag_search_rv);
        layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // This adapter is built without an image loader; the holder's imageLoader is passed to
        // each SearchSubTagItem instead.
        tagAdapter = new ItemAdapter(itemView.getContext());
        recyclerView.setAdapter(tagAdapter);
        tagAdapter.clear();
    }

    @Override
    public void bind(SearchRelatedTagsItem item) {
        List<Tag> tags = item.getTags();
        // A null or empty tag list keeps the tags from the previous bind.
        if(tags != null && tags.size() != 0) {
            tagAdapter.clear();
            tagAdapter.add(IndexItem.of(ScreenUtil.dpToPx(itemView.getContext(), 10)));
            // i counts tags from 0, not adapter positions, so the leading spacer does not shift
            // the index passed to each item.
            for(int i=0;i<tags.size();i++)
                tagAdapter.add(SearchSubTagItem.of(tags.get(i), i, activity, imageLoader));
        }

    }
}
