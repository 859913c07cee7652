/*
 * Turns the whole row into a clear-all-history button. A click posts a HistoryRequest with the
 * CLEAR action on the shared RxBus, and whichever subscriber listens for it does the actual
 * clearing.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;

import com.ixdalia.lishijie.acgfun.event.HistoryRequest;
import com.ixdalia.lishijie.acgfun.item.SearchDeleteHistoryItem;
import com.ixdalia.lishijie.acgfun.net.RxBus;

public class ClearHistoryViewHolder extends BaseViewHolder<SearchDeleteHistoryItem> {
    private View clickView;

    public ClearHistoryViewHolder(View itemView) {
        super(itemView);
        clickView = itemView;
    }

    @Override
    public void bind(SearchDeleteHistoryItem item) {
        // The listener ignores the bound item, so each rebind only swaps in an equivalent
        // listener.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryRequest request = new HistoryRequest();
                request.setAction(HistoryRequest.CLEAR);
                RxBus.getInstance().post(request);
            }
        });
    }
}
