// Stand-in for PlayerBase's error event listener (error codes -88000 .. -88020).
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public interface OnErrorEventListener {
    void onErrorEvent(int eventCode, Bundle bundle);
}
