// Stand-in for the school platform core SDK's MVP presenter base (com.xh.xhcore): holds the attached view.
package com.xh.xhcore.common.base;

public class XhBasePresenter<V> implements IBasePresenter {
    protected V mView;

    public void attach(V view) {
        mView = view;
    }

    public void detach() {
        mView = null;
    }
}
