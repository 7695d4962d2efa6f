/*
 * Keeps one process-wide link to the in-process MessageService. startAndBind both starts and binds
 * the service. The connection callback stores the returned binder and notifies an optional
 * listener. stopAndUnbind unbinds, drops the binder and stops the service. getService returns null
 * until the connection callback has run, and again after a disconnect or stopAndUnbind.
 */
package com.belbetro.xiaozhenai.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belbetro.xiaozhenai.service.MessageService;

public class MessageServiceController {

    /**
     * Integer message type codes exposed for other classes; nothing in this class reads them.
     */
    public static final int MSG_TYPE_1 = 1;
    public static final int MSG_TYPE_2 = 2;
    public static final int MSG_TYPE_3 = 3;
    public static final int MSG_TYPE_4 = 4;
    public static final int MSG_TYPE_7 = 7;
    public static final int MSG_TYPE_8 = 8;
    public static final int MSG_TYPE_55 = 55;
    public static final int MSG_TYPE_12 = 12;
    public static final int MSG_TYPE_53 = 53;
    public static final int MSG_TYPE_54 = 54;
    public static final int MSG_TYPE_23 = 23;
    public static final int MSG_TYPE_24 = 24;
    public static final int MSG_TYPE_26 = 26;
    public static final int MSG_TYPE_71 = 71;
    public static final int MSG_TYPE_72 = 72;
    public static final int MSG_TYPE_91 = 91;
    public static final int MSG_TYPE_45 = 45;
    public static final int MSG_TYPE_51 = 51;
    public static final int MSG_TYPE_52 = 52;

    public static final int MSG_TYPE_56 = 56;
    public static final int MSG_TYPE_58 = 58;
    public static final int MSG_TYPE_59 = 59;

    private static MessageServiceController instance;
    /**
     * Set from bindService's return value, so after a failed bind stopAndUnbind does nothing, not
     * even stopService.
     */
    boolean bound;
    private MessageService.MessageBinder service;
    private ServiceConnectListener listener;

    private MessageServiceController() {
        bound = false;
    }

    public static MessageServiceController getInstance() {
        if (instance == null)
            instance = new MessageServiceController();
        return instance;
    }

    public void startAndBind(Context context) {
        Intent intent = new Intent(context, MessageService.class);
        // Starting the service first keeps it running after unbinding until stopService is called;
        // a bind alone would end with the last unbind.
        context.startService(intent);
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void stopAndUnbind(Context context) {
        if (bound) {
            bound = false;
            context.unbindService(connection);
            service = null;
            context.stopService(new Intent(context, MessageService.class));
        }
    }

    public MessageService.MessageBinder getService() {
        return service;
    }

    public boolean isConnected() {
        return service != null;
    }

    public void setListener(ServiceConnectListener listener) {
        this.listener = listener;
    }

    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the service hands back its own MessageBinder, which works because
            // the service runs in this process.
            MessageServiceController.this.service = (MessageService.MessageBinder) service;
            if (listener != null)
                listener.onConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the binder is cleared here. bound stays true and the listener is not told, so
            // isConnected turns false while stopAndUnbind will still unbind.
            service = null;
        }
    };

    public interface ServiceConnectListener {
        public void onConnected();
    }
}
