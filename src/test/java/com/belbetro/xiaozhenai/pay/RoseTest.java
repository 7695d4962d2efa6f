package com.belbetro.xiaozhenai.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.love.Love_ChatActivity;
import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.service.MessageService;
import com.belbetro.xiaozhenai.utils.MessageServiceController;
import com.belbetro.xiaozhenai.utils.ServerApi;
import com.belbetro.xiaozhenai.utils.UserSession;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RoseTest {
    StandInServer server;
    ServiceController<MessageService> service;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        AppRun.cleanUp();
        if (service != null) service.destroy();
        server.stop();
    }

    @Test
    public void explore() {
        String ucode = server.state.login(server.state.user("1001"));
        UserSession.getInstance().setUcode(ucode);
        UserSession.getInstance().setUserInfo(new Gson().fromJson(server.state.user("1001"), UserInfo.class));
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MessageService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessageService.class), service.get().onBind(new Intent()));
        MessageServiceController.getInstance().startAndBind(app);
        AppRun.waitFor(() -> MessageServiceController.getInstance().getService() != null);
        System.out.println("BOUND " + MessageServiceController.getInstance().getService());
        Intent intent = new Intent(app, Love_ChatActivity.class);
        intent.putExtra("uid", "1002");
        intent.putExtra("name", "陈阳");
        intent.putExtra("head_img", "");
        Activity chat;
        try {
            chat = AppRun.launch(Love_ChatActivity.class, intent);
        } catch (Throwable t) {
            t.printStackTrace(System.out);
            throw t;
        }
        System.out.println("CHAT " + AppRun.visibleTexts(chat));
        chat.findViewById(R.id.ll_dabuquankefu).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_grid) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        GridView grid = d.findViewById(R.id.dlg_grid);
        System.out.println("GIFTS " + grid.getAdapter().getCount() + " children " + grid.getChildCount());
        grid.getChildAt(1).findViewById(R.id.ll_item).performClick();
        d.findViewById(R.id.dlg_right).performClick();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        AppRun.waitFor(() -> server.state.user("1001").get("rose").getAsInt() != 10);
        System.out.println("ROSE " + server.state.user("1001").get("rose") + " msgs " + server.state.list("messages") + " rec " + server.state.list("rose_records"));
    }
}
