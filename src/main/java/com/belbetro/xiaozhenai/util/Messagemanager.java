/*
 * Keeps one shared manager that starts and binds MessageService, stores the binder the connection
 * delivers, and hands it to callers. BindService must run before a binder exists; when the
 * connection arrives it stores the binder and then fires whatever connect callback is registered
 * at that moment. A callback registered after the connection is not called for it. UnBindService
 * reverses binding by unbinding, clearing the binder and stopping the service.
 */
package com.belbetro.xiaozhenai.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belbetro.xiaozhenai.service.MessageService;

public class Messagemanager {
        private static Messagemanager messagemanager;
        private Context mContext;
        private MessageService.MessageBinder messageBinder;


        public static final int MSG_TYPE_STRING = 0x01;
        public static final int MSG_TYPE_IMAGE = 0x02;
        public static final int MSG_TYPE_GIFT = 0x03;
        public static final int MSG_TYPE_VOICE = 0x04;
        public static final int MSG_TYPE_GIF = 0x05;
        public static final int MSG_TYPE_SYSTEM_MESSAGE = 11;
        public static final int MSG_TYPE_SYSTEM_NOTIFICATION = 0x17;
        public static final int MSG_TYPE_PAY = 0x19;
        public static final int MSG_TYPE_WITHDRAW = 0x18;
        public static final int MSG_TYPE_VOD_GIFT = 0x1E;
        public static final int MSG_TYPE_LOVE = 0x24;
        public static final int MSG_TYPE_SHANGJIN_LIEHUN = 0x1F;
        public static final int MSG_TYPE_PAOXIUQIU = 0x63;

        public interface OnServiceConnectCallback {
            void onServiceConnect();
        }
        OnServiceConnectCallback onServiceConnectCallback;

        private Messagemanager(){

        }

        /**
         * Created lazily on the first call and reused afterwards, so every caller shares one
         * binder and one callback slot.
         */
        public static Messagemanager getInstance(){
            if (messagemanager == null){
                messagemanager = new Messagemanager();
            }
            return messagemanager;
        }

        public void BindService(Context context){
            mContext = context;
            Intent messageService = new Intent(context, MessageService.class);
            // Starting the service as well as binding it keeps it running apart from this binding,
            // which is why UnBindService also calls stopService.
            context.startService(messageService);
            context.bindService(messageService, serviceConnection, context.BIND_AUTO_CREATE);
        }

        public void UnBindService(Context context){
            context.unbindService(serviceConnection);
            // Cleared so that getMessageBinder falls back to MessageServiceController instead of
            // returning a binder for a stopped service.
            messageBinder = null;
            context.stopService(new Intent(context, MessageService.class));
        }

        public MessageService.MessageBinder getMessageBinder(){
            // Returns the stored binder once connected; before connection or after unbinding it
            // delegates to MessageServiceController in the utils package.
            return messageBinder == null ? com.belbetro.xiaozhenai.utils.MessageServiceController.getInstance().getService() : messageBinder;
        }

        public void setOnServiceConnectCallback(OnServiceConnectCallback callback){
            this.onServiceConnectCallback = callback;
        }

        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast requires MessageService's onBind to return a MessageBinder; any other
                // IBinder throws ClassCastException here.
                messageBinder = (MessageService.MessageBinder) service;
                if (onServiceConnectCallback != null){
                    onServiceConnectCallback.onServiceConnect();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
}
