// Stand-in for PlayerBase's AVPlayer: drives the internal player it is given, passes its events
// on, and while playing sends progress event -99019 every second on the main looper
// ("int_arg1" position, "int_arg2" duration, "int_arg3" buffer percentage; once more at the end).
package com.kk.taurus.playerbase;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.BaseInternalPlayer;

public final class AVPlayer {

    private static final long PROGRESS_INTERVAL_MS = 1000;

    private final BaseInternalPlayer mInternalPlayer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            sendProgress();
            mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };
    private OnPlayerEventListener mOnPlayerEventListener;
    private OnErrorEventListener mOnErrorEventListener;
    private DataSource mDataSource;

    /**
     * The planId is ignored here; playback runs on the internalPlayer passed in, whereas
     * PlayerBase's AVPlayer loads its decoder from the plan registered under that id.
     */
    public AVPlayer(int planId, BaseInternalPlayer internalPlayer) {
        mInternalPlayer = internalPlayer;
        mInternalPlayer.setOnPlayerEventListener((eventCode, bundle) -> {
            if (eventCode == -99031) {
                mHandler.removeCallbacks(mProgressTick);
                int state = bundle.getInt("int_data");
                if (state == 3) {
                    mHandler.postDelayed(mProgressTick, PROGRESS_INTERVAL_MS);
                } else if (state == 6) {
                    sendProgress();
                }
            }
            if (mOnPlayerEventListener != null) {
                mOnPlayerEventListener.onPlayerEvent(eventCode, bundle);
            }
        });
        mInternalPlayer.setOnErrorEventListener((eventCode, bundle) -> {
            if (mOnErrorEventListener != null) {
                mOnErrorEventListener.onErrorEvent(eventCode, bundle);
            }
        });
    }

    private void sendProgress() {
        if (mOnPlayerEventListener != null) {
            Bundle bundle = BundlePool.obtain();
            bundle.putInt("int_arg1", getCurrentPosition());
            bundle.putInt("int_arg2", getDuration());
            bundle.putInt("int_arg3", mInternalPlayer.getBufferPercentage());
            mOnPlayerEventListener.onPlayerEvent(-99019, bundle);
        }
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        mOnPlayerEventListener = listener;
    }

    public void setOnErrorEventListener(OnErrorEventListener listener) {
        mOnErrorEventListener = listener;
    }

    public void setDataSource(DataSource dataSource) {
        mDataSource = dataSource;
        mInternalPlayer.setDataSource(dataSource);
    }

    public void start() {
        mInternalPlayer.start();
    }

    public void start(int msc) {
        mInternalPlayer.start(msc);
    }

    public void pause() {
        mInternalPlayer.pause();
    }

    public void resume() {
        mInternalPlayer.resume();
    }

    public void seekTo(int msc) {
        mInternalPlayer.seekTo(msc);
    }

    public void stop() {
        mInternalPlayer.stop();
    }

    /** Sets the last data source again and starts it at msc. */
    public void rePlay(int msc) {
        if (mDataSource != null) {
            mInternalPlayer.setDataSource(mDataSource);
            mInternalPlayer.start(msc);
        }
    }

    public void destroy() {
        mHandler.removeCallbacks(mProgressTick);
        mInternalPlayer.destroy();
    }

    public void setSpeed(float speed) {
        mInternalPlayer.setSpeed(speed);
    }

    public int getState() {
        return mInternalPlayer.getState();
    }

    public boolean isPlaying() {
        return mInternalPlayer.isPlaying();
    }

    /** False in the states -2 end, -1 error, 0 idle, 1 initialized and 5 stopped. */
    public boolean isInPlaybackState() {
        int state = getState();
        return state != -2 && state != -1 && state != 0 && state != 1 && state != 5;
    }

    public int getCurrentPosition() {
        return mInternalPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mInternalPlayer.getDuration();
    }

    public boolean checkCanRotate() {
        return mInternalPlayer.checkCanRotate();
    }

    public void changeRotate(int degrees) {
        mInternalPlayer.changeRotate(degrees);
    }
}
