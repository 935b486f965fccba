// Stand-in for PlayerBase's group value: flags shared by the receivers of a group and their host;
// listeners hear each change.
package com.kk.taurus.playerbase.receiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupValue {

    public interface OnValueUpdateListener {
        void onValueUpdate(String key, Object value);
    }

    private final Map<String, Object> mValues = new HashMap<>();
    private final List<OnValueUpdateListener> mListeners = new ArrayList<>();

    public void putBoolean(String key, boolean value) {
        mValues.put(key, value);
        for (OnValueUpdateListener listener : new ArrayList<>(mListeners)) {
            listener.onValueUpdate(key, value);
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = mValues.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public void addOnValueUpdateListener(OnValueUpdateListener listener) {
        mListeners.add(listener);
    }
}
