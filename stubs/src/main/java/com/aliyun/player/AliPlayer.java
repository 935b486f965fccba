// Stand-in for the Aliyun player SDK's AliPlayer: plays on the simulated device of the playerbase
// stand-in (StandInDevice) and reports through the IPlayer listeners: state changes, prepared,
// CurrentPosition infos while playing, seek complete, completion (state 6), and an error when a
// local file is missing. A start or seek asked for before prepared runs once it is.
package com.aliyun.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.kk.taurus.playerbase.player.StandInDevice;

public class AliPlayer implements IPlayer {

    private final StandInDevice mDevice = new StandInDevice(new StandInDevice.Listener() {
        @Override
        public void onPrepared() {
            changeState(2);
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared();
            }
            if (mPendingSeek >= 0) {
                mDevice.seekTo(mPendingSeek);
                mPendingSeek = -1;
            }
            if (mAutoPlay || mStartPending) {
                start();
            }
        }

        @Override
        public void onError(String message) {
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(new ErrorInfo(ErrorCode.ERROR_LOADING_FAILED, message, mSource));
            }
        }

        @Override
        public void onPosition(long positionMs) {
            info(InfoCode.CurrentPosition, positionMs);
        }

        @Override
        public void onSeekComplete() {
            info(InfoCode.CurrentPosition, mDevice.getPosition());
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete();
            }
        }

        @Override
        public void onCompletion() {
            info(InfoCode.CurrentPosition, mDevice.getPosition());
            changeState(6);
        }
    });

    private OnPreparedListener mOnPreparedListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnStateChangedListener mOnStateChangedListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private String mSource;
    private boolean mAutoPlay;
    private boolean mStartPending;
    private long mPendingSeek = -1;
    private int mState;

    AliPlayer() {
    }

    private void changeState(int state) {
        mState = state;
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onStateChanged(state);
        }
    }

    private void info(InfoCode code, long value) {
        if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(new InfoBean(code, value));
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    /**
     * The listener is dropped, so no rendering-start callback ever fires, unlike the Aliyun
     * player, which reports when the first frame is drawn.
     */
    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }

    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setDataSource(UrlSource source) {
        mSource = source.getUri();
        mStartPending = false;
        mPendingSeek = -1;
        mDevice.open(mSource);
        changeState(1);
    }

    public void prepare() {
        mDevice.prepare();
    }

    public void start() {
        if (!mDevice.isPrepared()) {
            mStartPending = true;
            return;
        }
        mStartPending = false;
        mDevice.start();
        if (mState != 3) {
            changeState(3);
        }
    }

    public void seekTo(long position) {
        if (!mDevice.isPrepared()) {
            mPendingSeek = position;
            return;
        }
        mDevice.seekTo(position);
    }

    public void pause() {
        if (mState == 3) {
            mDevice.pause();
            changeState(4);
        }
    }

    public void stop() {
        mStartPending = false;
        mDevice.stop();
        changeState(5);
    }

    public void reset() {
        mStartPending = false;
        mDevice.release();
        mState = 0;
    }

    public void release() {
        mStartPending = false;
        mDevice.release();
    }

    public long getDuration() {
        return mDevice.getDuration();
    }

    /**
     * Always 0 here, where the Aliyun player gives the width of the loaded video; the height below
     * is likewise fixed at 0.
     */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public void setSpeed(float speed) {
        mDevice.setSpeed(speed);
    }

    /**
     * Volume is ignored in this stub, unlike the Aliyun player, which applies it to playback.
     */
    public void setVolume(float volume) {
    }

    /**
     * No video is drawn: this holder and the surface below are ignored, while the Aliyun player
     * renders onto them.
     */
    public void setDisplay(SurfaceHolder surfaceHolder) {
    }

    public void setSurface(Surface surface) {
    }

    public void setRotateMode(RotateMode rotateMode) {
    }
}
