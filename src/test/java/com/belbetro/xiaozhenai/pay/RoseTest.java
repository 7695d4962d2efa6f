/*
 * Drives the rose screens against the local server. Each test signs user 1001 in through PayRun
 * and opens the rose page through ServerApi from a bare host activity. After each tap it checks
 * the server state directly: the orders list, 1001's rose count and the relayed messages. For
 * gifts, MessageService is bound by hand so that Love_ChatActivity can send through it. The
 * service controller is kept in a field so that tearDown can unbind and destroy it. Reads of
 * 1001's record are made under a lock on the server state, the same lock PayingWeChat and this
 * file take when they write it.
 */
package com.belbetro.xiaozhenai.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.love.Love_ChatActivity;
import com.belbetro.xiaozhenai.activity.mine.Mine_RoseActivity;
import com.belbetro.xiaozhenai.service.MessageService;
import com.belbetro.xiaozhenai.utils.MessageServiceController;
import com.belbetro.xiaozhenai.utils.ServerApi;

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

/** Roses: the balance and packs, buying (unpaid), top service for roses, and gifts in chat that cost roses. */
@RunWith(RobolectricTestRunner.class)
public class RoseTest {
    /**
     * Started anew for each test in setUp and stopped last in tearDown.
     */
    StandInServer server;
    /**
     * Stays null unless a test opened a chat; tearDown relies on that null check to skip unbinding
     * when no service was built.
     */
    ServiceController<MessageService> service;

    @Before
    public void setUp() throws Exception {
        server = PayRun.start();
    }

    @After
    public void tearDown() throws Exception {
        AppRun.cleanUp();
        if (service != null) {
            // Unbinds through the same controller singleton that bound it in openChat, then
            // destroys the Robolectric service, so the binding does not outlive the test.
            MessageServiceController.getInstance().stopAndUnbind(RuntimeEnvironment.getApplication());
            service.destroy();
        }
        server.stop();
    }

    Activity openRosePage() {
        // The bare activity exists only to give ServerApi.openRoseActivity a context; the rose
        // page is whatever that call starts next.
        Activity host = AppRun.launch(Activity.class);
        ServerApi.openRoseActivity(host);
        Activity[] page = new Activity[1];
        // followNext can return null until the start has happened, so waitFor keeps retrying. The
        // one-element array carries the result out of the lambda, which can only read effectively
        // final locals.
        assertTrue(AppRun.waitFor(() -> (page[0] = AppRun.followNext(host)) != null));
        assertTrue(page[0] instanceof Mine_RoseActivity);
        return page[0];
    }

    /** The chat with uid, over the message service bound as Android binds it. */
    Activity openChat(String uid) {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not bind services by itself. The service is created, and its onBind
        // binder is registered on the shadow application for the MessageService component, so the
        // bind made by MessageServiceController receives this instance's binder.
        service = Robolectric.buildService(MessageService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessageService.class), service.get().onBind(new Intent()));
        MessageServiceController.getInstance().startAndBind(app);
        Intent intent = new Intent(app, Love_ChatActivity.class);
        intent.putExtra("uid", uid);
        // The peer's display name is taken from the server's own record (field nack_name), so the
        // chat screen shows what the server holds; no head image is given.
        intent.putExtra("name", server.state.user(uid).get("nack_name").getAsString());
        intent.putExtra("head_img", "");
        return AppRun.launch(Love_ChatActivity.class, intent);
    }

    /** Sends the gift with this title from the chat's gift dialog. */
    void sendGift(Activity chat, String title) {
        // Goes through PayRun.tap rather than performClick because one test calls sendGift twice
        // in a row, and a second tap made too soon after the first would be dropped.
        PayRun.tap(chat.findViewById(R.id.ll_dabuquankefu));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Waits until the latest dialog is the gift dialog, the one holding dlg_grid, rather than
        // any earlier dialog still recorded.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_grid) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.dlg_grid);
        // Searches only the children the grid has laid out and clicks every item whose tv_zengsong
        // text matches the title exactly; a title that is not on screen selects nothing.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i).findViewById(R.id.tv_zengsong)).getText().toString().equals(title)) {
                grid.getChildAt(i).findViewById(R.id.ll_item).performClick();
            }
        }
        dialog.findViewById(R.id.dlg_right).performClick();
    }

    int roses() {
        // The gift and purchase requests finish asynchronously, so callers poll this value with
        // waitFor instead of reading it once.
        synchronized (server.state) {
            return server.state.user("1001").get("rose").getAsInt();
        }
    }

    @Test
    public void balanceAndPacksBuyingStaysUnpaidAndAGiftInChatCostsRoses() {
        // Worked numbers: 1001 starts with 10 roses, the pack bought here is never paid so the
        // balance stays 10, and a 9-rose gift then leaves 10 - 9 = 1.
        PayRun.signIn("1001");
        Activity page = openRosePage();
        assertEquals("10", ((TextView) page.findViewById(R.id.tv_rose)).getText().toString());
        assertTrue(AppRun.visibleTexts(page).containsAll(java.util.Arrays.asList("10朵玫瑰", "￥6", "110朵玫瑰", "首页置顶")));

        // buying a pack makes an order that billing leaves unpaid
        ((GridView) page.findViewById(R.id.gd_rose)).getChildAt(0).findViewById(R.id.ll_item).performClick();
        // The pay dialog's confirm. With no payment service present, billing answers with the
        // failure toast, and the order it recorded keeps status 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right).performClick();
        assertTrue(AppRun.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("11", PayRun.lastOrder().get("cid").getAsString());
        assertEquals("0", PayRun.lastOrder().get("status").getAsString());
        assertEquals(10, roses());

        // a gift of 9 roses in chat: the server takes them and relays the gift
        sendGift(openChat("1002"), "9朵玫瑰");
        assertTrue(AppRun.waitFor(() -> roses() == 1));
        // The gift is the only message in the server's list, so index 0 is the relayed gift,
        // addressed to 1002.
        assertEquals("1002", server.state.list("messages").get(0).getAsJsonObject().get("to_uid").getAsString());
    }

    @Test
    public void withoutEnoughRosesNothingIsTakenAndTheTopServiceIsBoughtWithRoses() {
        // Worked numbers: the top service costs 20 and 1001 has 10, so it is refused. In chat, 99
        // is more than 10 and is refused without a message, then 9 goes through and leaves 1 rose
        // with exactly one message. Raising the balance to 25 then buys the top service: 25 - 20 =
        // 5.
        PayRun.signIn("1001");
        Activity page = openRosePage();
        // the top service costs 20 roses, 1001 has 10
        page.findViewById(R.id.ll_tianjia).performClick();
        assertTrue(AppRun.waitFor(() -> "玫瑰不足，请先购买玫瑰".equals(ShadowToast.getTextOfLatestToast())));
        // a gift above the balance is refused and not relayed; the next one within it goes
        Activity chat = openChat("1002");
        sendGift(chat, "99朵玫瑰");
        sendGift(chat, "9朵玫瑰");
        assertTrue(AppRun.waitFor(() -> roses() == 1));
        assertEquals(1, server.state.list("messages").size());
        assertEquals("9朵玫瑰", server.state.list("messages").get(0).getAsJsonObject().get("content").getAsString());
        // The seed record may have no home_top field, so both an absent field and an empty value
        // count as not bought.
        assertEquals("", server.state.user("1001").has("home_top") ? server.state.user("1001").get("home_top").getAsString() : "");

        synchronized (server.state) {
            // Changes only the server state, under its lock. The page learns the new balance from
            // the purchase that follows and then shows 25 - 20 = 5.
            server.state.user("1001").addProperty("rose", 25);
        }
        page.findViewById(R.id.ll_tianjia).performClick();
        TextView balance = page.findViewById(R.id.tv_rose);
        assertTrue(AppRun.waitFor(() -> balance.getText().toString().equals("5")));
        assertEquals("1", server.state.user("1001").get("home_top").getAsString());
    }
}
