// Stand-in for the school platform's usage-control SDK: a request to check the control for one app.
package com.xuehai.service.control;

import android.content.Context;

public class ControlReq {
    public final Context context;
    public final String packageName;

    public ControlReq(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }
}
