// Stand-in for the school platform core SDK's screen density settings (com.xh.xhcore); only holds the values.
package com.xh.xhcore.common.config;

public class DensityConfigBuilder {
    private boolean forbidFontSizeChangeBySystem;
    private DensityAdaptationMode densityAdaptationMode;
    private float customDensity;

    public DensityConfigBuilder setIsForbidFontSizeChangeBySystem(boolean forbid) {
        this.forbidFontSizeChangeBySystem = forbid;
        return this;
    }

    public DensityConfigBuilder setDensityAdaptationMode(DensityAdaptationMode mode) {
        this.densityAdaptationMode = mode;
        return this;
    }

    public DensityConfigBuilder setCustomDensity(float customDensity) {
        this.customDensity = customDensity;
        return this;
    }

    public float getCustomDensity() {
        return customDensity;
    }
}
