// Stand-in for PlayerBase's ReceiverGroup.
package com.kk.taurus.playerbase.receiver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReceiverGroup implements IReceiverGroup {

    private final Map<String, IReceiver> mReceivers = new LinkedHashMap<>();
    private final GroupValue mGroupValue = new GroupValue();

    @Override
    public void addReceiver(String key, IReceiver receiver) {
        // This only stores the receiver, whereas PlayerBase's addReceiver also calls the
        // receiver's onReceiverBind.
        mReceivers.put(key, receiver);
    }

    @Override
    public List<IReceiver> getReceivers() {
        return new ArrayList<>(mReceivers.values());
    }

    @Override
    public GroupValue getGroupValue() {
        return mGroupValue;
    }
}
