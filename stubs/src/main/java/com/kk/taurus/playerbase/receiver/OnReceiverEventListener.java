// Stand-in for PlayerBase's receiver event listener: events a receiver (cover) sends to its host.
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

public interface OnReceiverEventListener {
    void onReceiverEvent(int eventCode, Bundle bundle);
}
