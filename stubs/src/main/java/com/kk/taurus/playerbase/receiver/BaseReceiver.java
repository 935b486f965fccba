// Stand-in for PlayerBase's BaseReceiver: a receiver with its group's values, a way to send events
// to the host (the video view hands them to its OnVideoViewEventHandler and the other receivers)
// and the requests a cover makes of the player.
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;

import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;

public abstract class BaseReceiver implements IReceiver {

    private final Context mContext;
    private IReceiverGroup mGroup;
    private OnReceiverEventListener mListener;
    private PlayerStateGetter mStateGetter;

    public BaseReceiver(Context context) {
        mContext = context;
    }

    @Override
    public final void bind(IReceiverGroup group, OnReceiverEventListener listener, PlayerStateGetter stateGetter) {
        mGroup = group;
        mListener = listener;
        mStateGetter = stateGetter;
    }

    public final Context getContext() {
        return mContext;
    }

    public final GroupValue getGroupValue() {
        return mGroup.getGroupValue();
    }

    /** Null until the receiver is bound to a video view. */
    public final PlayerStateGetter getPlayerStateGetter() {
        return mStateGetter;
    }

    public final void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (mListener != null) {
            mListener.onReceiverEvent(eventCode, bundle);
        }
    }

    public final void requestPause(Bundle bundle) {
        notifyReceiverEvent(OnVideoViewEventHandler.REQUEST_PAUSE, bundle);
    }

    public final void requestResume(Bundle bundle) {
        notifyReceiverEvent(OnVideoViewEventHandler.REQUEST_RESUME, bundle);
    }

    /** The position in ms goes in the bundle's "int_data". */
    public final void requestSeek(Bundle bundle) {
        notifyReceiverEvent(OnVideoViewEventHandler.REQUEST_SEEK, bundle);
    }

    @Override
    public void onReceiverBind() {
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }
}
