// Stand-in for PlayerBase's BaseVideoView: a FrameLayout holding a render view and the covers of
// its receiver group over it. It drives an AVPlayer (createPlayer, made on first use) and hands
// the player's events to the receivers, and the receivers' events to the OnVideoViewEventHandler
// and the other receivers.
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.AVPlayer;
import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.entity.DecoderPlan;
import com.kk.taurus.playerbase.player.BaseInternalPlayer;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiver;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;
import com.kk.taurus.playerbase.render.AspectRatio;
import com.kk.taurus.playerbase.render.IRender;

public class BaseVideoView extends FrameLayout {

    private AVPlayer mPlayer;
    private IReceiverGroup mReceiverGroup;
    private OnVideoViewEventHandler mEventHandler;
    private RenderView mRender;

    private final PlayerStateGetter mStateGetter = new PlayerStateGetter() {
        @Override
        public int getState() {
            return BaseVideoView.this.getState();
        }

        @Override
        public int getCurrentPosition() {
            return BaseVideoView.this.getCurrentPosition();
        }

        @Override
        public int getDuration() {
            return BaseVideoView.this.getDuration();
        }
    };

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    /** The player of the default decoder plan (PlayerConfig); subclasses give their own. */
    protected AVPlayer createPlayer() {
        int planId = PlayerConfig.getDefaultPlanId();
        DecoderPlan plan = PlayerConfig.getPlan(planId);
        try {
            return new AVPlayer(planId, (BaseInternalPlayer) Class.forName(plan.getClassPath()).getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            throw new IllegalStateException("no decoder plan " + planId, e);
        }
    }

    private AVPlayer player() {
        if (mPlayer == null) {
            mPlayer = createPlayer();
            // Player events reach only the bound receivers in this stub; PlayerBase's
            // BaseVideoView also hands them to a listener set with its setOnPlayerEventListener,
            // which this stub does not offer.
            mPlayer.setOnPlayerEventListener((eventCode, bundle) -> {
                if (mReceiverGroup != null) {
                    for (IReceiver receiver : mReceiverGroup.getReceivers()) {
                        receiver.onPlayerEvent(eventCode, bundle);
                    }
                }
            });
            // Errors, too, go only to the receivers here; the library's view also passes them to
            // its own error listener.
            mPlayer.setOnErrorEventListener((eventCode, bundle) -> {
                if (mReceiverGroup != null) {
                    for (IReceiver receiver : mReceiverGroup.getReceivers()) {
                        receiver.onErrorEvent(eventCode, bundle);
                    }
                }
            });
        }
        return mPlayer;
    }

    /** Taken and ignored: the stand-in render draws no picture. */
    public void setAspectRatio(AspectRatio aspectRatio) {
    }

    public void setEventHandler(OnVideoViewEventHandler eventHandler) {
        mEventHandler = eventHandler;
    }

    /** Binds the group's receivers and lays the covers' views over the video. */
    public void setReceiverGroup(IReceiverGroup receiverGroup) {
        if (mReceiverGroup != null) {
            for (IReceiver receiver : mReceiverGroup.getReceivers()) {
                if (receiver instanceof BaseCover) {
                    removeView(((BaseCover) receiver).getView());
                }
            }
        }
        mReceiverGroup = receiverGroup;
        for (IReceiver receiver : receiverGroup.getReceivers()) {
            receiver.bind(receiverGroup, (eventCode, bundle) -> onReceiverEvent(receiver, eventCode, bundle), mStateGetter);
            if (receiver instanceof BaseCover) {
                addView(((BaseCover) receiver).getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            receiver.onReceiverBind();
        }
    }

    private void onReceiverEvent(IReceiver sender, int eventCode, Bundle bundle) {
        if (mEventHandler != null) {
            mEventHandler.onAssistHandle(this, eventCode, bundle);
        }
        if (mReceiverGroup != null) {
            for (IReceiver receiver : mReceiverGroup.getReceivers()) {
                if (receiver != sender) {
                    receiver.onReceiverEvent(eventCode, bundle);
                }
            }
        }
    }

    public void setDataSource(DataSource dataSource) {
        if (mRender == null) {
            mRender = new RenderView(getContext());
            addView(mRender, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        player().setDataSource(dataSource);
    }

    /** Null before a data source is set and after stopPlayback. */
    public IRender getRender() {
        return mRender;
    }

    public void start() {
        player().start();
    }

    public void start(int msc) {
        player().start(msc);
    }

    public void pause() {
        player().pause();
    }

    public void resume() {
        player().resume();
    }

    public void seekTo(int msc) {
        player().seekTo(msc);
    }

    public void stop() {
        player().stop();
    }

    public void rePlay(int msc) {
        player().rePlay(msc);
    }

    /** Stops and destroys the player and removes the render. */
    public void stopPlayback() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
            mPlayer = null;
        }
        if (mRender != null) {
            removeView(mRender);
            mRender = null;
        }
    }

    public int getState() {
        return mPlayer == null ? 0 : mPlayer.getState();
    }

    public boolean isInPlaybackState() {
        return mPlayer != null && mPlayer.isInPlaybackState();
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    /** Rotates in the kernel where it can, else on the render. */
    public void changeRotate(int degrees) {
        if (mPlayer != null && mPlayer.checkCanRotate()) {
            mPlayer.changeRotate(degrees);
        } else if (mRender != null) {
            mRender.setVideoRotation(degrees);
        }
    }

    /** The stand-in render: an empty view turned by the video rotation. */
    private static final class RenderView extends View implements IRender {

        RenderView(Context context) {
            super(context);
        }

        @Override
        public void setVideoRotation(int degrees) {
            setRotation(degrees);
        }
    }
}
