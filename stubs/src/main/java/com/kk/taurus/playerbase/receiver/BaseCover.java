// Stand-in for PlayerBase's BaseCover: a receiver with a view laid over the video (views are
// stacked in the order the receivers were added to the group).
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.view.View;

public abstract class BaseCover extends BaseReceiver {

    private View mCoverView;

    public BaseCover(Context context) {
        super(context);
    }

    /** Builds the cover's view; called once, on the first getView. */
    protected abstract View onCreateCoverView(Context context);

    public final View getView() {
        if (mCoverView == null) {
            mCoverView = onCreateCoverView(getContext());
        }
        return mCoverView;
    }

    public final void setCoverVisibility(int visibility) {
        getView().setVisibility(visibility);
    }
}
