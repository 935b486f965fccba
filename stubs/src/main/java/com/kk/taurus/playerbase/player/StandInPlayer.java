// Stand-in helper (no class of the player libraries): the internal player that the stand-in Exo
// and Ijk kernels share, on the simulated StandInDevice. Events: -99001 source set, -99018
// prepared, -99004 started, -99006 resumed, -99005 paused, -99013 seek to, -99014 seek complete,
// -99007 stopped, -99016 complete; error -88015 when the file cannot be played.
// A start (or start at a position) asked for before the source is prepared runs once it is.
package com.kk.taurus.playerbase.player;

import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.BundlePool;

public class StandInPlayer extends BaseInternalPlayer implements StandInDevice.Listener {

    private final StandInDevice mDevice = new StandInDevice(this);
    private boolean mStartPending;
    private int mPendingPosition;

    @Override
    public void setDataSource(DataSource dataSource) {
        String source = dataSource.getData();
        if (source == null && dataSource.getUri() != null) {
            source = dataSource.getUri().toString();
        }
        mStartPending = false;
        mPendingPosition = 0;
        mDevice.open(source);
        updateStatus(1);
        Bundle bundle = BundlePool.obtain();
        bundle.putSerializable("serializable_data", dataSource);
        submitPlayerEvent(-99001, bundle);
        mDevice.prepare();
    }

    @Override
    public void onPrepared() {
        updateStatus(2);
        Bundle bundle = BundlePool.obtain();
        // Width and height are always 0 here because nothing is decoded, unlike the real Exo and
        // Ijk kernels, which put the video size in int_arg1 and int_arg2 of the prepared event.
        bundle.putInt("int_arg1", 0);
        bundle.putInt("int_arg2", 0);
        submitPlayerEvent(-99018, bundle);
        if (mPendingPosition > 0) {
            mDevice.seekTo(mPendingPosition);
        }
        if (mStartPending) {
            start();
        }
    }

    @Override
    public void onError(String message) {
        updateStatus(-1);
        Bundle bundle = BundlePool.obtain();
        bundle.putString("string_data", message);
        submitErrorEvent(-88015, bundle);
    }

    @Override
    public void onPosition(long positionMs) {
    }

    @Override
    public void onSeekComplete() {
        submitPlayerEvent(-99014, null);
    }

    @Override
    public void onCompletion() {
        updateStatus(6);
        submitPlayerEvent(-99016, null);
    }

    @Override
    public void start() {
        if (!mDevice.isPrepared()) {
            mStartPending = getState() == 1;
            return;
        }
        if (getState() != 3) {
            mDevice.start();
            updateStatus(3);
            submitPlayerEvent(-99004, null);
        }
    }

    @Override
    public void start(int msc) {
        if (!mDevice.isPrepared()) {
            mPendingPosition = msc;
            start();
            return;
        }
        mDevice.seekTo(msc);
        start();
    }

    @Override
    public void pause() {
        if (getState() == 3) {
            mDevice.pause();
            updateStatus(4);
            submitPlayerEvent(-99005, null);
        }
    }

    @Override
    public void resume() {
        if (getState() == 4) {
            mDevice.start();
            updateStatus(3);
            submitPlayerEvent(-99006, null);
        }
    }

    @Override
    public void seekTo(int msc) {
        if (!mDevice.isPrepared()) {
            mPendingPosition = msc;
            return;
        }
        mDevice.seekTo(msc);
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("int_data", msc);
        submitPlayerEvent(-99013, bundle);
    }

    @Override
    public void stop() {
        mStartPending = false;
        mDevice.stop();
        updateStatus(5);
        submitPlayerEvent(-99007, null);
    }

    @Override
    public void reset() {
        mStartPending = false;
        mDevice.stop();
        updateStatus(0);
    }

    @Override
    public void destroy() {
        mStartPending = false;
        mDevice.release();
        updateStatus(-2);
    }

    @Override
    public boolean isPlaying() {
        return getState() == 3;
    }

    @Override
    public int getCurrentPosition() {
        return (int) mDevice.getPosition();
    }

    @Override
    public int getDuration() {
        return (int) mDevice.getDuration();
    }

    @Override
    public int getBufferPercentage() {
        return mDevice.isPrepared() ? 100 : 0;
    }

    @Override
    public void setSpeed(float speed) {
        mDevice.setSpeed(speed);
    }

    /**
     * Volume, display and surface calls are ignored here and the size and audio session getters
     * return 0, so nothing is heard or drawn, unlike the real kernels, which hand these to their
     * media player.
     */
    @Override
    public void setVolume(float left, float right) {
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }
}
