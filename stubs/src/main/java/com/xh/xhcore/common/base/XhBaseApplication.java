// Stand-in for the school platform core SDK's application base class (com.xh.xhcore).
package com.xh.xhcore.common.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xh.xhcore.common.config.BaseXHAppConfig;

public abstract class XhBaseApplication extends Application {
    public static Context mContext;
    public static Handler mMainHandler;
    public static String sPackageName;
    private static XhBaseApplication sInstance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sInstance = this;
        mContext = this;
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sPackageName = getPackageName();
        initRootUrlMap();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Application> T getXhBaseApplication() {
        return (T) sInstance;
    }

    public void setUseMicroService(boolean useMicroService) {
    }

    public abstract BaseXHAppConfig getAppConfig();

    public abstract void initRootUrlMap();

    public abstract String getS();

    public abstract String getC();

    public abstract String getM();
}
