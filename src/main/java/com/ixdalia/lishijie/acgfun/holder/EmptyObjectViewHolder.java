/*
 * Declared on the raw BaseViewHolder type, so it accepts any item, and binds nothing to its view.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.view.View;

public class EmptyObjectViewHolder extends BaseViewHolder {

    public EmptyObjectViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Object item) {
    }
}
