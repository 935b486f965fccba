package com.xh.datacenter.base.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import com.xh.datacenter.base.ui.dialog.WithHiddenNavLoadings;
import com.xh.tingsd.commonui.base.BaseUiFragment;
import com.xh.tingsd.commonui.dialog.loading.Loading;
import com.xh.xhcore.common.base.XhBasePresenter;

public abstract class BaseFragment<V, T extends XhBasePresenter<V>> extends BaseUiFragment<V, T> {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public void hideSoftInput() {
        // The decor view's token hides the keyboard whichever view has focus. requireActivity
        // throws if the fragment is not attached.
        InputMethodManager im = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.hideSoftInputFromWindow(requireActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected Loading getLoading() {
        return WithHiddenNavLoadings.getSimpleLoading();
    }

    /**
     * When there are no arguments, a new empty Bundle comes back each call. Anything written to it
     * is not kept. (androidx Fragment's own requireArguments() is final, hence this name.)
     */
    protected Bundle requireArgumentsOrEmpty() {
        Bundle arguments = getArguments();
        if (arguments == null) return new Bundle();
        return arguments;
    }
}
