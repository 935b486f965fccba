// Stand-in for PlayerBase's AspectRatio (only the value the app sets).
package com.kk.taurus.playerbase.render;

public enum AspectRatio {
    AspectRatio_FIT_PARENT
}
