// Stand-in for the school messaging app's app-notification service (action com.xh.arespunc.appMessengerService):
// the binder an app gets when it binds to that service. It delivers each notification to its targets' inboxes here.
package com.xh.arespunc;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import com.xh.responsenotify.NotifyTarget;
import com.xh.responsenotify.msg.XYCompositeObject;
import com.xh.responsenotify.msg.XYNotifyMessage;
import com.xh.responsenotify.msg.XYTextObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppMessengerService extends IAppMessenger.Stub {
    private static final String TAG = "AppMessengerService";

    /** What each target ("TYPE:id") has been sent, in order. */
    public final Map<String, List<XYNotifyMessage>> inbox = new LinkedHashMap<>();

    public AppMessengerService() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public synchronized void sendNotifyMsg(List<NotifyTarget> targets, XYNotifyMessage message,
                                           IAppMessengerCallback callback) throws RemoteException {
        if (targets == null || targets.isEmpty()) {
            callback.onFailed(1, "没有接收对象");
            return;
        }
        for (NotifyTarget target : targets) {
            String to = target.type + ":" + target.id;
            inbox.computeIfAbsent(to, k -> new ArrayList<>()).add(message);
            Log.i(TAG, to + " <- " + message.packageName + ": " + content(message.messageObject));
        }
        callback.onSuccess("{\"delivered\":" + targets.size() + "}");
    }

    private static String content(XYNotifyMessage.IMessageObject o) {
        if (o instanceof XYTextObject) {
            return ((XYTextObject) o).content;
        }
        if (o instanceof XYCompositeObject) {
            XYCompositeObject c = (XYCompositeObject) o;
            return c.title + " / " + c.firstDescription;
        }
        return String.valueOf(o);
    }
}
