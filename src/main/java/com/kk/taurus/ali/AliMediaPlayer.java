/*
 * Adapts the Aliyun AliPlayer to playerbase's BaseInternalPlayer contract so the library can drive
 * it like any other decoder. The constructor creates one AliPlayer and attaches listeners that
 * turn its callbacks into inherited updateStatus calls and numeric player or error events. Playing
 * state and current position are cached from those callbacks rather than queried on demand.
 * setDataSource resolves a URI, prepares with autoplay off, and leaves playback to a later
 * start().
 */
package com.kk.taurus.ali;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.kk.taurus.playerbase.config.AppContextAttach;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.config.PlayerLibrary;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.entity.DecoderPlan;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.log.PLog;
import com.kk.taurus.playerbase.player.BaseInternalPlayer;

public class AliMediaPlayer extends BaseInternalPlayer {

  private static final String TAG = "AliMediaPlayer";

  public static final int PLAN_ID = 300;

  /**
   * Adds this class as a DecoderPlan under PLAN_ID and makes it the default plan, then initialises
   * the player library with the given context.
   */
  public static void init(Context context) {
    PlayerConfig.addDecoderPlan(new DecoderPlan(PLAN_ID, AliMediaPlayer.class.getName(), "AliMediaPlayer"));
    PlayerConfig.setDefaultPlanId(PLAN_ID);
    PlayerLibrary.init(context);
  }

  private AliPlayer mAliPlayer;
  private long mSourceDuration;

  public AliMediaPlayer() {
    // The constructor has no Context parameter, so the application context held by
    // AppContextAttach is used to build the player.
    mAliPlayer = AliPlayerFactory.createAliPlayer(AppContextAttach.getApplicationContext());
    initListener();
  }

  /**
   * Both start at 0 and change only when the matching InfoCode arrives in onInfo, so reads between
   * callbacks return the last reported value.
   */
  private long mVideoBufferedPosition = 0;
  private long mCurrentPosition = 0;
  /**
   * Raw AliPlayer state from onStateChanged, 0 until the first callback; isPlaying is true only
   * while it equals 3.
   */
  private int mPlayerState = 0;

  private void initListener() {
    mAliPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
      @Override
      public void onPrepared() {
        PLog.d(TAG, "onPrepared");
        // Width and height are read once prepare has finished and sent as int_arg1 and int_arg2.
        updateStatus(2);
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("int_arg1", mAliPlayer.getVideoWidth());
        bundle.putInt("int_arg2", mAliPlayer.getVideoHeight());
        submitPlayerEvent(-99018, bundle);
      }
    });
    mAliPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
      @Override
      public void onError(ErrorInfo errorInfo) {
        PLog.d(TAG, "Error: " + errorInfo.getExtra());
        updateStatus(-1);
        Bundle bundle = BundlePool.obtain();
        // The numeric value of the error code is sent as a string, and the message rather than the
        // logged extra goes with it.
        bundle.putString("ERROR_EVENT_ALI_CODE", String.valueOf(errorInfo.getCode().getValue()));
        bundle.putString("ERROR_EVENT_ALI_EXT", errorInfo.getMsg());
        submitErrorEvent(-88020, bundle);
      }
    });
    mAliPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
      @Override
      public void onInfo(InfoBean infoBean) {
        PLog.d(TAG, "onInfo: " + infoBean.getCode());
        // setDataSource always turns autoplay off, so this branch has nothing to do.
        if (infoBean.getCode() == InfoCode.AutoPlayStart) {
          //当autoPlay开启时有效，表示视频自动播放开始
        } else if (infoBean.getCode() == InfoCode.BufferedPosition) {
          mVideoBufferedPosition = infoBean.getExtraValue();
        } else if (infoBean.getCode() == InfoCode.CurrentPosition) {
          mCurrentPosition = infoBean.getExtraValue();
        }
      }
    });
    mAliPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
      //首帧渲染
      @Override
      public void onRenderingStart() {
        submitPlayerEvent(-99015, null);
      }
    });
    mAliPlayer.setOnVideoSizeChangedListener(new IPlayer.OnVideoSizeChangedListener() {
      //视频分辨率回调
      @Override
      public void onVideoSizeChanged(int width, int height) {
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("int_arg1", width);
        bundle.putInt("int_arg2", height);
        submitPlayerEvent(-99017, bundle);
      }
    });
    mAliPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
      @Override
      public void onStateChanged(int newState) {
        PLog.d(TAG, "onStateChanged: " + newState);
        mPlayerState = newState;
        // 3 started, 4 paused, 5 stopped, 6 completion
        if (mPlayerState == 3) {
          updateStatus(3);
          submitPlayerEvent(-99004, null);
          submitPlayerEvent(-99006, null);
        } else if (mPlayerState == 4) {
          updateStatus(4);
          submitPlayerEvent(-99005, null);
        } else if (mPlayerState == 5) {
          updateStatus(5);
          submitPlayerEvent(-99007, null);
        } else if (mPlayerState == 6) {
          updateStatus(6);
          submitPlayerEvent(-99016, null);
        }
      }
    });
    mAliPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
      @Override
      public void onLoadingBegin() {
        submitPlayerEvent(-99010, null);
      }

      // Loading progress is ignored; only the begin and end of loading are reported.
      @Override
      public void onLoadingProgress(int percent, float kbps) {
      }

      @Override
      public void onLoadingEnd() {
        submitPlayerEvent(-99011, null);
      }
    });
    mAliPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
      @Override
      public void onSeekComplete() {
        submitPlayerEvent(-99014, null);
      }
    });
  }

  @Override
  public void setDataSource(DataSource dataSource) {
    // Status 1 is set before the source is resolved, so a source that fails to resolve still
    // leaves status 1 behind its error event.
    updateStatus(1);
    String data = dataSource.getData();
    Uri uri = dataSource.getUri();
    String assetsPath = dataSource.getAssetsPath();
    int rawId = dataSource.getRawId();
    // Precedence is the data string, then the Uri, then the assets path, then the raw id. Example:
    // data empty, uri null, assetsPath "a.mp4" gives an assets URI; a raw id of 0 or less is never
    // used.
    if (!TextUtils.isEmpty(data)) {
      uri = Uri.parse(data);
    } else {
      if (uri == null) {
        if (!TextUtils.isEmpty(assetsPath)) {
          uri = DataSource.buildAssetsUri(assetsPath);
        } else if (rawId > 0) {
          uri = RawResourceDataSource.buildRawResourceUri(dataSource.getRawId());
        }
      }
    }
    // With no usable source, an error event carrying a message is sent and the player is left
    // untouched.
    if (uri == null) {
      Bundle bundle = BundlePool.obtain();
      bundle.putString("string_data", "Incorrect setting of playback data!");
      submitErrorEvent(-88015, bundle);
      return;
    }
    // With autoplay off, prepare only reaches the prepared state, and playback waits for start()
    // or resume().
    mAliPlayer.setAutoPlay(false);
    // Only a data string beginning with "http" is passed as is; every other source, including
    // assets and raw URIs, hands the player the full URI string.
    if (data != null && data.startsWith("http")) {
      UrlSource urlSource = new UrlSource();
      urlSource.setUri(data);
      mAliPlayer.setDataSource(urlSource);
    } else {
      UrlSource urlSource = new UrlSource();
      urlSource.setUri(uri.toString());
      mAliPlayer.setDataSource(urlSource);
    }
    // Completion of prepare is reported asynchronously through onPrepared.
    mAliPlayer.prepare();

    // The event carries the DataSource object itself under serializable_data.
    Bundle bundle = BundlePool.obtain();
    bundle.putSerializable("serializable_data", dataSource);
    submitPlayerEvent(-99001, bundle);
  }

  @Override
  public void setDisplay(SurfaceHolder surfaceHolder) {
    mAliPlayer.setDisplay(surfaceHolder);
    submitPlayerEvent(-99002, null);
  }

  /**
   * Status -1 is set on error, 1 by setDataSource and 5 by stop; all of these count as outside
   * playback.
   */
  private boolean isInPlaybackState() {
    int state = getState();
    return state != -2 &&
        state != -1 &&
        state != 1 &&
        state != 5;
  }

  @Override
  public void setSurface(Surface surface) {
    mAliPlayer.setSurface(surface);
    submitPlayerEvent(-99003, null);
  }

  @Override
  public void setVolume(float left, float right) {
    //ali 只能取左边值
    mAliPlayer.setVolume(left);
  }

  @Override
  public void setSpeed(float speed) {
    mAliPlayer.setSpeed(speed);
  }

  @Override
  public boolean isPlaying() {
    return 3 == mPlayerState;
  }

  @Override
  public int getCurrentPosition() {
    // Returns the cached value, so right after a seek it keeps the old position until the next
    // CurrentPosition info arrives; the long is narrowed to int.
    return (int) mCurrentPosition;
  }

  @Override
  public int getDuration() {
    // Duration is queried from the player each time, unlike position, and cast from long to int.
    return (int) mAliPlayer.getDuration();
  }

  @Override
  public int getVideoWidth() {
    return mAliPlayer.getVideoWidth();
  }

  @Override
  public int getVideoHeight() {
    return mAliPlayer.getVideoHeight();
  }

  @Override
  public void start() {
    mAliPlayer.start();
  }

  @Override
  public void start(int msc) {
    // Seek first, then start, so playback resumes from msc; seekTo relies on this after
    // completion.
    mAliPlayer.seekTo(msc);
    mAliPlayer.start();
  }

  @Override
  public void pause() {
    mAliPlayer.pause();
  }

  @Override
  public void resume() {
    // Resuming uses the same start call as a fresh start.
    mAliPlayer.start();
  }

  @Override
  public void seekTo(int msc) {
    // After completion (status 6) a plain seek would not resume playback, so start(msc) seeks and
    // plays, and no seek event is sent from here.
    if (getState() == 6) {
      start(msc);
      return;
    }
    mAliPlayer.seekTo(msc);
    Bundle bundle = BundlePool.obtain();
    bundle.putInt("int_data", msc);
    submitPlayerEvent(-99013, bundle);
  }

  @Override
  public void stop() {
    mAliPlayer.stop();
    // Status and the stopped event are set here directly instead of waiting for onStateChanged.
    updateStatus(5);
    submitPlayerEvent(-99007, null);
  }

  @Override
  public void reset() {
    // Only the AliPlayer is reset; the cached position, state and status keep their values.
    mAliPlayer.reset();
  }

  @Override
  public void destroy() {
    mAliPlayer.release();
  }

  @Override
  public void changeRotate(int degrees) {
    PLog.d(TAG, "changeRotate: " + degrees);
    // Any angle other than 90, 180 or 270, for example 45 or -90, falls back to ROTATE_0.
    IPlayer.RotateMode rotateMode = IPlayer.RotateMode.ROTATE_0;
    if (degrees == 90) {
      rotateMode = IPlayer.RotateMode.ROTATE_90;
    } else if (degrees == 180) {
      rotateMode = IPlayer.RotateMode.ROTATE_180;
    } else if (degrees == 270) {
      rotateMode = IPlayer.RotateMode.ROTATE_270;
    }
    mAliPlayer.setRotateMode(rotateMode);
  }

  @Override
  public boolean checkCanRotate() {
    return true;
  }

  @Override
  public int getAudioSessionId() {
    // A fixed 0 is returned in place of an audio session id.
    return 0;
  }
}
