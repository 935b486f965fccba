// Stand-in for the courseware player library: play status (IPlayerController.STATUS_*) and completion.
package com.xh.player.base;

public interface IPlayStatusChangeListener {
    void onStatusChange(int status);

    void onPlayComplete();
}
