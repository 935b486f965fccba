// Stand-in for the school messaging app's AIDL interface: its app-notification service (action
// com.xh.arespunc.appMessengerService). AppMessengerService stands in for the service behind it.
package com.xh.arespunc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.xh.responsenotify.NotifyTarget;
import com.xh.responsenotify.msg.XYNotifyMessage;
import java.util.List;

public interface IAppMessenger extends IInterface {
    String DESCRIPTOR = "com.xh.arespunc.IAppMessenger";

    void sendNotifyMsg(List<NotifyTarget> targets, XYNotifyMessage message, IAppMessengerCallback callback)
            throws RemoteException;

    abstract class Stub extends Binder implements IAppMessenger {
        /** The local service behind binder, or null (no remote proxy here). */
        public static IAppMessenger asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAppMessenger ? (IAppMessenger) local : null;
        }
    }
}
