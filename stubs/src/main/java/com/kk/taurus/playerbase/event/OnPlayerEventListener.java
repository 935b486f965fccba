// Stand-in for PlayerBase's player event listener (event codes -99001 .. -99052).
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public interface OnPlayerEventListener {
    void onPlayerEvent(int eventCode, Bundle bundle);
}
