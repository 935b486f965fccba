// Stand-in for the school platform's usage-control SDK: the dialog telling a student that control is in force.
package com.xuehai.service.control;

import android.app.AlertDialog;
import android.content.Context;

public class ControlDialog {

    public interface ControlCallBack {
        void onSure();

        void onExit();
    }

    static void show(Context context, ControlCallBack callBack) {
        new AlertDialog.Builder(context)
                .setTitle("情景管控")
                .setMessage("当前处于情景管控中")
                .setCancelable(false)
                .setPositiveButton("确定", (d, w) -> callBack.onSure())
                .setNegativeButton("退出", (d, w) -> callBack.onExit())
                .show();
    }
}
