// Stand-in for the school platform core SDK's MVP presenter contract (com.xh.xhcore).
package com.xh.xhcore.common.base;

public interface IBasePresenter {
}
