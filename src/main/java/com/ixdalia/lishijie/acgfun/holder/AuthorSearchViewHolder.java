/*
 * Shows related authors as a horizontal strip nested inside a search result row. The constructor
 * wires a horizontal list to its own ItemAdapter, which receives the holder's imageLoader. bind
 * then rebuilds that adapter from the item's author list: first a spacer item, then one
 * SearchAuthorItem per author.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.adapter.ItemAdapter;
import com.ixdalia.lishijie.acgfun.bean.Author;
import com.ixdalia.lishijie.acgfun.item.IndexItem;
import com.ixdalia.lishijie.acgfun.item.SearchAuthorItem;
import com.ixdalia.lishijie.acgfun.item.SearchRelatedAuthorItem;
import com.ixdalia.lishijie.acgfun.util.ScreenUtil;

import java.util.List;

public class AuthorSearchViewHolder extends BaseViewHolder<SearchRelatedAuthorItem>{
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ItemAdapter authorAdapter;
    public AuthorSearchViewHolder(View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.author_search_rv);
        layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        authorAdapter = new ItemAdapter(itemView.getContext(), imageLoader);
        recyclerView.setAdapter(authorAdapter);
    }

    @Override
    public void bind(SearchRelatedAuthorItem item) {
        List<Author> authors = item.getAuthors();
        // A null or empty author list leaves the adapter untouched, so the strip keeps whatever an
        // earlier bind put there.
        if(authors != null && authors.size() != 0) {
            // Clearing first stops a recycled holder from mixing the previous row's authors with
            // the new ones.
            authorAdapter.clear();
            // The first entry is an IndexItem sized at 10dp converted to pixels, placed ahead of
            // the authors.
            authorAdapter.add(IndexItem.of(ScreenUtil.dpToPx(itemView.getContext(), 10)));
            for(Author author : authors)
                authorAdapter.add(SearchAuthorItem.of(author, activity, imageLoader));
        }
    }
}
