// Stand-in for the school platform core SDK's hot-patch settings (com.xh.xhcore); nothing patches here, so
// the values are not kept.
package com.xh.xhcore.common.config;

public class TinkerConfig {
    public TinkerConfig setTinkerEnable(boolean tinkerEnable) {
        return this;
    }

    public TinkerConfig setPatchRestartOnScreenOff(boolean patchRestartOnScreenOff) {
        return this;
    }

    public TinkerConfig setPatchRollbackOnScreenOff(boolean patchRollbackOnScreenOff) {
        return this;
    }
}
