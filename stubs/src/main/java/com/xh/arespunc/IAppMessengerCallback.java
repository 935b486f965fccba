// Stand-in for the school messaging app's AIDL interface: the answer to a notification sent through IAppMessenger.
package com.xh.arespunc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAppMessengerCallback extends IInterface {
    void onSuccess(String json) throws RemoteException;

    void onFailed(int code, String msg) throws RemoteException;

    abstract class Stub extends Binder implements IAppMessengerCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
