// Stand-in for PlayerBase's ijkplayer kernel (decoder plan 100): plays on the simulated device of
// StandInPlayer.
package com.kk.taurus.ijkplayer;

import android.content.Context;

import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.config.PlayerLibrary;
import com.kk.taurus.playerbase.entity.DecoderPlan;
import com.kk.taurus.playerbase.player.StandInPlayer;

public class IjkPlayer extends StandInPlayer {

    public static final int PLAN_ID = 100;

    public static void init(Context context) {
        PlayerConfig.addDecoderPlan(new DecoderPlan(PLAN_ID, IjkPlayer.class.getName(), "IjkPlayer"));
        PlayerLibrary.init(context);
    }
}
