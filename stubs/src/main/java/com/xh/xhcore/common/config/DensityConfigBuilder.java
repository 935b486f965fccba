// Stand-in for the school platform core SDK's screen density settings (com.xh.xhcore); keeps only the custom
// density, the one value read (XHAppConfigProxy).
package com.xh.xhcore.common.config;

public class DensityConfigBuilder {
    private float customDensity;

    public DensityConfigBuilder setIsForbidFontSizeChangeBySystem(boolean forbid) {
        return this;
    }

    public DensityConfigBuilder setDensityAdaptationMode(DensityAdaptationMode mode) {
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
