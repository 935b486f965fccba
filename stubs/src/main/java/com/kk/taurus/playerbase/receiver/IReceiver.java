// Stand-in for PlayerBase's IReceiver: something on the video view that hears the player's events
// (a cover). The host binds it, then calls onReceiverBind.
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

public interface IReceiver {
    void bind(IReceiverGroup group, OnReceiverEventListener listener, PlayerStateGetter stateGetter);

    void onReceiverBind();

    void onPlayerEvent(int eventCode, Bundle bundle);

    void onErrorEvent(int eventCode, Bundle bundle);

    /** Events that the other receivers of the group send. */
    void onReceiverEvent(int eventCode, Bundle bundle);
}
