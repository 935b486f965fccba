// Stand-in for the school messaging app's AIDL interface: its message service (action
// com.xh.arespunc.messengerService). The device here has no such service, so nothing binds to it.
package com.xh.arespunc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

public interface IMessenger extends IInterface {
    String DESCRIPTOR = "com.xh.arespunc.IMessenger";

    void sendSingleMsg(int contactId, String msgContent, IMessengerCallback callback) throws RemoteException;

    void sendGroupMsg(List<Integer> contactIdList, String noticeTitle, int groupType, String msgContent,
                      IMessengerCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IMessenger {
        /** The local service behind binder, or null (no remote proxy here). */
        public static IMessenger asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMessenger ? (IMessenger) local : null;
        }
    }
}
