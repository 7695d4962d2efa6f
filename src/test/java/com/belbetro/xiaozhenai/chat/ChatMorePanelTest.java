/*
 * Sets user 1001's rose_mark to 20 on the server, signs that user in, runs MessageService
 * in-process and binds it, then opens the chat with user 1002 and waits for the chat's static
 * roseMark to read 20. The panel is then added by hand over the chat's content view, and its two
 * price labels are checked. Its seven buttons are tapped in order, and the subscriber collects the
 * integers posted under TAG_SEND_HUDONG, expecting 0 to 6 in tap order. tearDown unregisters first
 * and stops the service only when a test created it.
 */
package com.belbetro.xiaozhenai.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.love.Love_ChatActivity;
import com.belbetro.xiaozhenai.fragment.Chat_GDFragment;
import com.belbetro.xiaozhenai.service.MessageService;
import com.belbetro.xiaozhenai.utils.MessageServiceController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * The chat's older "more" panel (Chat_GDFragment), which no screen hosts any more: put into the chat
 * screen, it shows the rose price per minute the chat has loaded, and each button posts its kind of
 * interaction to the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMorePanelTest {
    StandInServer server;
    ServiceController<MessageService> service;
    final List<Integer> posted = new ArrayList<>();

    /** Stands where the chat would take the interaction. */
    @Subscriber(tag = "TAG_SEND_HUDONG")
    private void onInteraction(Integer type) {
        posted.add(type);
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        AppRun.cleanUp();
        if (service != null) {
            MessageServiceController.getInstance().stopAndUnbind(RuntimeEnvironment.getApplication());
            service.destroy();
        }
        server.stop();
    }

    @Test
    public void thePanelShowsTheRosePriceAndEachButtonPostsItsInteraction() {
        server.state.user("1001").addProperty("rose_mark", "20");
        ChatRun.signIn(server, "1001");
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MessageService.class).create();
        // Robolectric does not bind real services by default; this makes the shadow application
        // hand this service's own binder to anyone binding MessageService, so startAndBind reaches
        // the created instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessageService.class), service.get().onBind(new Intent()));
        MessageServiceController.getInstance().startAndBind(app);
        Intent intent = new Intent(app, Love_ChatActivity.class).putExtra("uid", "1002").putExtra("name", "陈阳").putExtra("head_img", "");
        Love_ChatActivity chat = AppRun.launch(Love_ChatActivity.class, intent);
        assertTrue(ChatRun.waitFor(() -> Love_ChatActivity.roseMark.equals("20")));

        // The panel is attached with commitNow, so its view exists as soon as the transaction
        // returns.
        Chat_GDFragment panel = new Chat_GDFragment();
        ((FragmentActivity) chat).getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        View view = panel.getView();
        assertEquals("20", ((TextView) view.findViewById(R.id.tv_rose_mark1)).getText().toString());
        assertEquals("20", ((TextView) view.findViewById(R.id.tv_rose_mark2)).getText().toString());
        assertTrue(view.findViewById(R.id.yuyin_price).isShown() && view.findViewById(R.id.shipin_price).isShown());

        int[] buttons = {R.integer.num_7f080300, R.integer.num_7f0802f4, R.integer.num_7f080312, R.integer.num_7f08031a,
                R.integer.num_7f080315, R.integer.num_7f0802f1, R.integer.num_7f080319};
        // ChatRun.tap waits over 350 ms before each click, so the xUtils guard against quick
        // repeats drops none of the seven taps.
        for (int id : buttons) {
            ChatRun.tap(view.findViewById(id));
        }
        // Posts can arrive after the taps return, so the count is waited for before the order is
        // compared.
        assertTrue(ChatRun.waitFor(() -> posted.size() == 7));
        assertEquals("[0, 1, 2, 3, 4, 5, 6]", posted.toString());
    }
}
