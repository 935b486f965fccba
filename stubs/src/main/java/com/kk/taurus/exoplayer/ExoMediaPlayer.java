// Stand-in for PlayerBase's ExoPlayer kernel (decoder plan 200): plays on the simulated device of
// StandInPlayer.
package com.kk.taurus.exoplayer;

import android.content.Context;

import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.config.PlayerLibrary;
import com.kk.taurus.playerbase.entity.DecoderPlan;
import com.kk.taurus.playerbase.player.StandInPlayer;

public class ExoMediaPlayer extends StandInPlayer {

    public static final int PLAN_ID = 200;

    public static void init(Context context) {
        PlayerConfig.addDecoderPlan(new DecoderPlan(PLAN_ID, ExoMediaPlayer.class.getName(), "ExoPlayer"));
        PlayerLibrary.init(context);
    }
}
