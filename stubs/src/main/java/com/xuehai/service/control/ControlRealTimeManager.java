// Stand-in for the school platform's usage-control SDK: control is in force only when the setting
// datacenter.control (env DATACENTER_CONTROL) is "on".
package com.xuehai.service.control;

import android.app.Activity;
import android.app.Application;

public class ControlRealTimeManager {

    /** Marker for activities the real-time check skips. */
    public interface SkipCheckControl {
    }

    public interface ControlRealTimeCallBack {
        void onExit(Activity activity, TimeControl timeControl);
    }

    public static class Config {
    }

    private static final ControlRealTimeManager INSTANCE = new ControlRealTimeManager();

    public static ControlRealTimeManager get() {
        return INSTANCE;
    }

    public ControlRealTimeManager init(Application application, Config config) {
        return this;
    }

    /** Control never ends a session here, so callBack is not called. */
    public ControlRealTimeManager setControlCallBack(ControlRealTimeCallBack callBack) {
        return this;
    }

    /**
     * Returns true when control is in force: the dialog is then shown and callBack answers
     * (onSure or onExit). Returns false, calling nothing, when there is no control.
     */
    public boolean checkControl(ControlReq req, int type, ControlDialog.ControlCallBack callBack) {
        if (!"on".equals(setting("datacenter.control", "DATACENTER_CONTROL"))) {
            return false;
        }
        ControlDialog.show(req.context, callBack);
        return true;
    }

    private static String setting(String property, String env) {
        String value = System.getProperty(property);
        return value != null ? value : System.getenv(env);
    }
}
