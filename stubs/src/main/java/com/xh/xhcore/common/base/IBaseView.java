// Stand-in for the school platform core SDK's MVP view contract (com.xh.xhcore).
package com.xh.xhcore.common.base;

public interface IBaseView {
    void showProgress(String... args);

    void hideProgress();

    void showToast(String content);

    void requestFailed(String... content);
}
