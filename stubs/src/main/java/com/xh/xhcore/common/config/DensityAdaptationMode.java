// Stand-in for the school platform core SDK's density adaptation modes (com.xh.xhcore).
package com.xh.xhcore.common.config;

public enum DensityAdaptationMode {
    ADAPTATION_MODE_WIDTH
}
