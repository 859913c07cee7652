/*
 * Shows one saved search query. Tapping the row repeats the search by posting a SearchRequest with
 * the query text and the source "history_search". Tapping the delete icon posts a HistoryRequest
 * with the DELETE action and the SearchHistory object, for an RxBus subscriber to act on.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.bean.SearchHistory;
import com.ixdalia.lishijie.acgfun.event.HistoryRequest;
import com.ixdalia.lishijie.acgfun.event.SearchRequest;
import com.ixdalia.lishijie.acgfun.item.SearchHistoryItem;
import com.ixdalia.lishijie.acgfun.net.RxBus;

public class SearchHistoryViewHolder extends BaseViewHolder<SearchHistoryItem> {

    private TextView contentView;
    private ImageView deleteView;
    private View rootView;
    public SearchHistoryViewHolder(View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.content_tv);
        deleteView = itemView.findViewById(R.id.delete_iv);
        rootView = itemView;
    }

    @Override
    public void bind(SearchHistoryItem item) {
        // The history is final so both listeners capture the record bound at this moment.
        final SearchHistory history = item.getHistory();
        // A null history skips binding, so the text and both listeners stay from the row's
        // previous content.
        if(history != null) {
            contentView.setText(history.getContent());
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RxBus.getInstance().post(new SearchRequest(history.getContent(), "history_search"));
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HistoryRequest request = new HistoryRequest();
                    request.setHistory(history);
                    request.setAction(HistoryRequest.DELETE);
                    RxBus.getInstance().post(request);
                }
            });
        }
    }
}
