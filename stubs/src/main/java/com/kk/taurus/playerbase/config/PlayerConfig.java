// Stand-in for PlayerBase's PlayerConfig: the registered decoder plans, the default plan and the
// network event flag (ignored; the stand-in has no network event producer).
package com.kk.taurus.playerbase.config;

import com.kk.taurus.playerbase.entity.DecoderPlan;

import java.util.HashMap;
import java.util.Map;

public final class PlayerConfig {

    private static final Map<Integer, DecoderPlan> PLANS = new HashMap<>();
    private static int sDefaultPlanId;

    private PlayerConfig() {
    }

    public static void addDecoderPlan(DecoderPlan plan) {
        PLANS.put(plan.getId(), plan);
    }

    public static DecoderPlan getPlan(int planId) {
        return PLANS.get(planId);
    }

    public static void setDefaultPlanId(int planId) {
        sDefaultPlanId = planId;
    }

    public static int getDefaultPlanId() {
        return sDefaultPlanId;
    }

    public static void setUseDefaultNetworkEventProducer(boolean use) {
    }
}
