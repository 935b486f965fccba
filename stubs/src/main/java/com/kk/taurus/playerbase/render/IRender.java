// Stand-in for PlayerBase's IRender: the view the video is drawn on.
package com.kk.taurus.playerbase.render;

public interface IRender {
    void setVideoRotation(int degrees);
}
