// Stand-in for the QQ Connect SDK (com.tencent.tauth), which no package registry serves: the
// listener a QQ share result is handed to.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onCancel();
}
