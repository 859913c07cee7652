/*
 * Binds one editable paragraph of an article being written and reports every edit back through the
 * RxBus. Listeners are attached once in the constructor, so repeated binds never stack text
 * watchers. Each tap or text change posts an ImageEditEvent with the full text, the cursor start
 * and the adapter position.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.ixdalia.lishijie.acgfun.R;
import com.ixdalia.lishijie.acgfun.event.ImageEditEvent;
import com.ixdalia.lishijie.acgfun.item.PublishParagraphItem;
import com.ixdalia.lishijie.acgfun.net.RxBus;

public class ParagraphViewHolder extends BaseViewHolder<PublishParagraphItem> {
    private EditText input;

    public ParagraphViewHolder(View itemView) {
        super(itemView);
        input = (EditText) itemView.findViewById(R.id.input_paragraph_et);
        bindListeners();
    }

    @Override
    public void bind(PublishParagraphItem item) {
        String content = item.getText();
        // Only an empty first paragraph gets the write-article hint in a faded color; both
        // branches then set the text.
        if (TextUtils.isEmpty(content) && getAdapterPosition() == 0) {
            input.setHint(activity.getString(R.string.common_write_article));
            input.setHintTextColor(activity.getResources().getColor(R.color.black_alpha_20));
            // setText also fires afterTextChanged, so each bind itself posts an ImageEditEvent for
            // this row.
            input.setText(content);
        } else {
            input.setText(content);
        }
        // Places the cursor after the last character of the bound text.
        input.setSelection(content.length());
    }

    private void bindListeners() {
        input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.getInstance().post(new ImageEditEvent(input.getText().toString(), input.getSelectionStart(), getAdapterPosition()));
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                RxBus.getInstance().post(new ImageEditEvent(s.toString(), input.getSelectionStart(), getAdapterPosition()));
            }
        });
    }
}
