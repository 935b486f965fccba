// Stand-in for PlayerBase's IReceiverGroup: the receivers of a video view, by key, and the values
// they share.
package com.kk.taurus.playerbase.receiver;

import java.util.List;

public interface IReceiverGroup {
    void addReceiver(String key, IReceiver receiver);

    /** The receivers in the order they were added. */
    List<IReceiver> getReceivers();

    GroupValue getGroupValue();
}
