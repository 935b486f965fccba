// Stand-in for the school messaging app's AIDL interface: the answer to a message sent through IMessenger.
package com.xh.arespunc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMessengerCallback extends IInterface {
    void onSuccess(String json) throws RemoteException;

    void onFailed(String msg) throws RemoteException;

    abstract class Stub extends Binder implements IMessengerCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
