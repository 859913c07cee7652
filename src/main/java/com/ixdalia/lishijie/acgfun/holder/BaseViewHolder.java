/*
 * Serves as the base for list row holders: each subclass binds one item type T and shares an
 * activity, an adapter and a fragment used for image loading. The constructor finds the activity
 * from the row view's context, and the setters let the adapter supply or replace the three
 * references afterwards.
 */
package com.ixdalia.lishijie.acgfun.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.TintContextWrapper;
import android.view.View;

import com.ixdalia.lishijie.acgfun.activity.BaseActivity;
import com.ixdalia.lishijie.acgfun.adapter.ItemAdapter;
import com.ixdalia.lishijie.acgfun.fragment.BaseFragment;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected BaseActivity activity;
    protected ItemAdapter adapter;
    /**
     * The fragment that holders pass to GlideHelper. It stays null until setImageLoader is called.
     */
    protected BaseFragment imageLoader;

    public BaseViewHolder(View itemView) {
        super(itemView);
        Context context = itemView.getContext();
        // A TintContextWrapper wraps the real activity, so its base context is cast. Any other
        // context that is not a BaseActivity leaves activity null until setActivity is called.
        if (context instanceof TintContextWrapper) {
            activity = (BaseActivity) ((TintContextWrapper) context).getBaseContext();
        } else if (context instanceof BaseActivity) {
            activity = (BaseActivity) itemView.getContext();
        }
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setImageLoader(BaseFragment fragment) {
        this.imageLoader = fragment;
    }

    public void setAdapter(ItemAdapter adapter) {
        this.adapter = adapter;
    }

    public abstract void bind(T t);

    /*
    * Does nothing by default; subclasses release what they loaded.
    * */
    public void onRecycle() {
    }

}
