// Stand-in for the courseware player library: the player view. It does not render a course; it shows
// the course folder's name and plays a clock of DURATION_MS, telling its listeners of preparation,
// progress (every TICK_MS, scaled by the speed), status and completion on the main thread.
package com.xh.player.presenter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.xh.player.base.IPlayStatusChangeListener;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;
import java.io.File;
import java.util.Map;

public class PlayerView extends FrameLayout {
    public static final int DURATION_MS = 60_000;
    private static final int TICK_MS = 250;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TextView titleView;
    private final Controller controller = new Controller();

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public IPlayerController getPlayerController() {
        return controller;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        controller.stopTicking();
    }

    private class Controller implements IPlayerController, Runnable {
        private IPlayerPrepareListener prepareListener;
        private IPlayerProgressChangeListener progressListener;
        private IPlayStatusChangeListener statusListener;
        private int status = STATUS_IDLE;
        private int position;
        private float speed = 1f;

        @Override
        public void setPlayerPrepareCallBack(IPlayerPrepareListener listener) {
            prepareListener = listener;
        }

        @Override
        public void setPlayerProgressChangeCallBack(IPlayerProgressChangeListener listener) {
            progressListener = listener;
        }

        @Override
        public void setPlayStatusChangeListener(IPlayStatusChangeListener listener) {
            statusListener = listener;
        }

        /** Not used: the stand-in plays no media. */
        @Override
        public void setVideoUrlPathMap(Map<String, String> map) {
        }

        @Override
        public void initCourse(String coursePath) {
            titleView.setText(new File(coursePath).getName());
            if (prepareListener != null) {
                prepareListener.onPrepareStart();
            }
            main.post(() -> {
                status = STATUS_PAUSED;
                if (prepareListener != null) {
                    prepareListener.onPrepareComplete();
                }
            });
        }

        @Override
        public int getDuration() {
            return DURATION_MS;
        }

        @Override
        public int getCurrentStatus() {
            return status;
        }

        @Override
        public void setScrollEnable(boolean enable) {
        }

        @Override
        public void setSpeed(float speed) {
            this.speed = speed;
        }

        @Override
        public void startPlayer() {
            startPlayer(0);
        }

        @Override
        public void startPlayer(int position) {
            this.position = Math.min(Math.max(position, 0), DURATION_MS);
            setStatus(STATUS_PLAYING);
            stopTicking();
            main.postDelayed(this, TICK_MS);
        }

        @Override
        public void pausePlayer() {
            stopTicking();
            setStatus(STATUS_PAUSED);
        }

        @Override
        public void resumePlayer() {
            startPlayer(position);
        }

        /** One tick of the clock. */
        @Override
        public void run() {
            position = Math.min(DURATION_MS, position + Math.round(TICK_MS * speed));
            if (progressListener != null) {
                progressListener.onProgressChange(position);
            }
            if (position < DURATION_MS) {
                main.postDelayed(this, TICK_MS);
                return;
            }
            setStatus(STATUS_COMPLETE);
            if (statusListener != null) {
                statusListener.onPlayComplete();
            }
        }

        void stopTicking() {
            main.removeCallbacks(this);
        }

        private void setStatus(int status) {
            this.status = status;
            if (statusListener != null) {
                statusListener.onStatusChange(status);
            }
        }
    }
}
