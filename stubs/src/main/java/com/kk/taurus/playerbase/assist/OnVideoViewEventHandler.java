// Stand-in for PlayerBase's OnVideoViewEventHandler: the video view hands it every receiver event;
// the request events below are carried out on the view, any other code is left to subclasses.
package com.kk.taurus.playerbase.assist;

import android.os.Bundle;

import com.kk.taurus.playerbase.widget.BaseVideoView;

public class OnVideoViewEventHandler {

    public static final int REQUEST_PAUSE = -66001;
    public static final int REQUEST_RESUME = -66003;
    public static final int REQUEST_SEEK = -66005;

    public void onAssistHandle(BaseVideoView assist, int eventCode, Bundle bundle) {
        switch (eventCode) {
            case REQUEST_PAUSE:
                requestPause(assist, bundle);
                break;
            case REQUEST_RESUME:
                requestResume(assist, bundle);
                break;
            case REQUEST_SEEK:
                requestSeek(assist, bundle);
                break;
            default:
                break;
        }
    }

    public void requestPause(BaseVideoView videoView, Bundle bundle) {
        videoView.pause();
    }

    public void requestResume(BaseVideoView videoView, Bundle bundle) {
        if (videoView.isInPlaybackState()) {
            videoView.resume();
        } else {
            videoView.rePlay(0);
        }
    }

    public void requestSeek(BaseVideoView videoView, Bundle bundle) {
        videoView.seekTo(bundle != null ? bundle.getInt("int_data") : 0);
    }
}
