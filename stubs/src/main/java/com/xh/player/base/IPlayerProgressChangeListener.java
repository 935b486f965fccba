// Stand-in for the courseware player library: play position in milliseconds.
package com.xh.player.base;

public interface IPlayerProgressChangeListener {
    void onProgressChange(int progress);
}
