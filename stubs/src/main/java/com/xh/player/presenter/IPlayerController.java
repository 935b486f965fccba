// Stand-in for the courseware player library: controls one course. Times are milliseconds.
package com.xh.player.presenter;

import com.xh.player.base.IPlayStatusChangeListener;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;
import java.util.Map;

public interface IPlayerController {
    int STATUS_PLAYING = 0;
    int STATUS_PAUSED = 1;
    int STATUS_COMPLETE = 2;
    int STATUS_IDLE = -1;

    void setPlayerPrepareCallBack(IPlayerPrepareListener listener);

    void setPlayerProgressChangeCallBack(IPlayerProgressChangeListener listener);

    void setPlayStatusChangeListener(IPlayStatusChangeListener listener);

    /** Maps each external media URL of the course to its downloaded file. */
    void setVideoUrlPathMap(Map<String, String> map);

    /** Loads the unpacked course folder; the prepare listener hears start and complete. */
    void initCourse(String coursePath);

    int getDuration();

    int getCurrentStatus();

    void setScrollEnable(boolean enable);

    void setSpeed(float speed);

    void startPlayer();

    void startPlayer(int position);

    void pausePlayer();

    void resumePlayer();
}
