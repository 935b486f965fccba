// Stand-in helper (no class of the player libraries): the simulated decoder behind the stand-in
// players. It decodes nothing: a local file must exist, its duration is read from a WAV header
// (any other source plays for a fixed 10 s), and a clock on the main looper moves the position
// while playing and reports seeks and the end.
package com.kk.taurus.playerbase.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class StandInDevice {

    public interface Listener {
        void onPrepared();

        void onError(String message);

        void onPosition(long positionMs);

        void onSeekComplete();

        void onCompletion();
    }

    private static final long DEFAULT_DURATION_MS = 10_000;
    private static final long TICK_MS = 500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = this::onTick;
    private final Listener mListener;
    private String mSource;
    private boolean mPrepared;
    private boolean mPlaying;
    private long mDuration;
    private long mPosition;
    private long mLastUptime;
    private float mSpeed = 1f;

    public StandInDevice(Listener listener) {
        mListener = listener;
    }

    /** Sets the source (a path, a file: URI or a URL) and drops everything pending. */
    public void open(String source) {
        release();
        mSource = source;
        mPosition = 0;
    }

    /** Prepares on the main looper: onPrepared, or onError when a local file is missing. */
    public void prepare() {
        final String source = mSource;
        mHandler.post(() -> {
            File file = localFile(source);
            if (source == null || (file != null && !file.isFile())) {
                mListener.onError("file not found: " + source);
                return;
            }
            long duration = file != null ? wavDurationMs(file) : -1;
            mDuration = duration > 0 ? duration : DEFAULT_DURATION_MS;
            mPrepared = true;
            mListener.onPrepared();
        });
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public void start() {
        if (!mPrepared || mPlaying) {
            return;
        }
        if (mPosition >= mDuration) {
            mPosition = 0;
        }
        mPlaying = true;
        mLastUptime = SystemClock.uptimeMillis();
        schedule();
    }

    public void pause() {
        if (mPlaying) {
            advance();
            mPlaying = false;
            mHandler.removeCallbacks(mTick);
        }
    }

    public void seekTo(long positionMs) {
        if (!mPrepared) {
            return;
        }
        advance();
        mPosition = Math.max(0, Math.min(positionMs, mDuration));
        if (mPlaying) {
            mHandler.removeCallbacks(mTick);
            schedule();
        }
        mHandler.post(mListener::onSeekComplete);
    }

    public void stop() {
        pause();
        mPosition = 0;
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mPlaying = false;
        mPrepared = false;
        mDuration = 0;
    }

    public void setSpeed(float speed) {
        advance();
        mSpeed = speed > 0 ? speed : 1f;
    }

    public long getPosition() {
        advance();
        return mPosition;
    }

    public long getDuration() {
        return mPrepared ? mDuration : 0;
    }

    private void advance() {
        if (mPlaying) {
            long now = SystemClock.uptimeMillis();
            mPosition = Math.min(mDuration, mPosition + (long) ((now - mLastUptime) * mSpeed));
            mLastUptime = now;
        }
    }

    private void schedule() {
        long left = (long) Math.ceil((mDuration - mPosition) / mSpeed);
        mHandler.postDelayed(mTick, Math.max(1, Math.min(TICK_MS, left)));
    }

    private void onTick() {
        advance();
        mListener.onPosition(mPosition);
        if (mPosition >= mDuration) {
            mPlaying = false;
            mListener.onCompletion();
        } else {
            schedule();
        }
    }

    /** The local file a source names (a path or a file: URI), or null for anything else. */
    private static File localFile(String source) {
        if (source == null) {
            return null;
        }
        if (source.startsWith("/")) {
            return new File(source);
        }
        if (source.startsWith("file:")) {
            return new File(Uri.parse(source).getPath());
        }
        return null;
    }

    /** Duration from a RIFF/WAVE header (data size / byte rate), or -1 when not a WAV file. */
    private static long wavDurationMs(File file) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[12];
            if (raf.length() < 12) {
                return -1;
            }
            raf.readFully(head);
            if (!"RIFF".equals(new String(head, 0, 4, StandardCharsets.US_ASCII))
                    || !"WAVE".equals(new String(head, 8, 4, StandardCharsets.US_ASCII))) {
                return -1;
            }
            long byteRate = 0;
            long pos = 12;
            byte[] chunk = new byte[8];
            while (pos + 8 <= raf.length()) {
                raf.seek(pos);
                raf.readFully(chunk);
                String id = new String(chunk, 0, 4, StandardCharsets.US_ASCII);
                long size = ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN).getInt(4) & 0xffffffffL;
                if ("fmt ".equals(id)) {
                    raf.seek(pos + 16);
                    byteRate = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
                } else if ("data".equals(id)) {
                    size = Math.min(size, raf.length() - pos - 8);
                    return byteRate > 0 ? size * 1000 / byteRate : -1;
                }
                pos += 8 + size + (size & 1);
            }
            return -1;
        } catch (IOException e) {
            return -1;
        }
    }
}
