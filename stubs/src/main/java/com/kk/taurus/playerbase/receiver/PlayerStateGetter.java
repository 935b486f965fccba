// Stand-in for PlayerBase's player state getter: lets a receiver read the player it is bound to.
package com.kk.taurus.playerbase.receiver;

public interface PlayerStateGetter {
    int getState();

    int getCurrentPosition();

    int getDuration();
}
