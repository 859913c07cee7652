// Stand-in for the data-binding runtime (android.databinding), which no package registry serves
// for this build: the base of a binding, which holds the root of the layout it binds.
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
