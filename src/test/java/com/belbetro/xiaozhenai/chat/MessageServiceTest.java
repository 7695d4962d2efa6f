/*
 * Drives Home_MainActivity under Robolectric against a StandInServer that is started for each
 * test, with ChatRun.BIND_REAL_SERVICES set so the activity binds the real MessageService. Each
 * test signs a user in through ChatRun, builds the activity, and waits for the server's record of
 * that user to carry a non-empty "active" value before it checks binding, the message badge or the
 * server's pending count. A second user from ChatRun.OtherUser sends messages through the same
 * server. setUp and tearDown bracket every test because the system property and the server are
 * process-wide state; tearDown closes the other user and the activity before it calls
 * AppRun.cleanUp and stops the server.
 */
package com.belbetro.xiaozhenai.chat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.belbetro.xiaozhenai.AppRun;
import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.activity.home.Home_MainActivity;
import com.belbetro.xiaozhenai.service.MessageService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

/** The chat service: signs in over the server setting, pings, follows the app to the background and back, reconnects. */
@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
    /**
     * The reconnect test replaces this with a server listening on a new address, so tearDown stops
     * whichever server is current.
     */
    StandInServer server;
    /**
     * Stays null unless a test creates it, and tearDown closes it only in that case.
     */
    ChatRun.OtherUser other;
    ActivityController<Home_MainActivity> home;

    @Before
    public void setUp() throws Exception {
        // The property is set before the server starts and before any activity is built, and it is
        // cleared in tearDown because a system property outlives the test in the same JVM.
        System.setProperty(ChatRun.BIND_REAL_SERVICES, "true");
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        if (other != null) {
            other.close();
        }
        // Activities that are already destroyed are skipped, so the controller is never asked to
        // destroy the same activity twice.
        if (home != null && !home.get().isDestroyed()) {
            home.pause().stop().destroy();
        }
        AppRun.cleanUp();
        server.stop();
        System.clearProperty(ChatRun.BIND_REAL_SERVICES);
    }

    /**
     * Returns true only when the badge is visible and its text equals the given count exactly, so
     * "1" does not match a badge that reads "10".
     */
    private boolean badgeShows(String text) {
        TextView badge = home.get().findViewById(R.id.tv_message_badge);
        return badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals(text);
    }

    /**
     * A missing key and an empty string both count as no ping; the reconnect test depends on this
     * when it blanks the value.
     */
    private boolean pinged(JsonObject user) {
        return user.has("active") && !user.get("active").getAsString().isEmpty();
    }

    @Test
    public void theShellBindsTheServiceWhichSignsInPingsAndDeliversMessages() {
        ChatRun.signIn(server, "1001");
        home = Robolectric.buildActivity(Home_MainActivity.class).setup();
        JsonObject me = server.state.user("1001");
        // The first ping shows the service has signed in over the socket, so the later steps do
        // not race the connection.
        assertTrue(ChatRun.waitFor(() -> pinged(me)));
        assertTrue(Home_MainActivity.isServiceBound);

        other = new ChatRun.OtherUser(server, "1002");
        assertTrue(ChatRun.waitFor(other::online));
        other.send("1001", 1, "你好");
        assertTrue(ChatRun.waitFor(() -> badgeShows("1")));
        // 收到后回执, 服务器不再待发这条
        assertTrue(ChatRun.waitFor(() -> ChatRun.pending(server, "1001") == 0));
    }

    @Test
    public void inTheBackgroundTheServiceLetsGoAndMessagesWaitUntilTheAppReturns() {
        ChatRun.signIn(server, "1001");
        home = Robolectric.buildActivity(Home_MainActivity.class).setup();
        JsonObject me = server.state.user("1001");
        assertTrue(ChatRun.waitFor(() -> pinged(me)));

        home.pause().stop();
        // Stopping the activity makes the service disconnect, and the server then records the
        // user's online value as "0".
        assertTrue(ChatRun.waitFor(() -> "0".equals(me.get("online").getAsString())));
        assertFalse(Home_MainActivity.isServiceBound);
        assertNull(MessageService.instance);

        other = new ChatRun.OtherUser(server, "1002");
        assertTrue(ChatRun.waitFor(other::online));
        other.send("1001", 1, "在吗");
        // With no connection the message stays queued on the server: exactly one is pending and no
        // badge appears.
        assertTrue(ChatRun.waitFor(() -> ChatRun.pending(server, "1001") == 1));
        assertFalse(badgeShows("1"));

        // Returning to the foreground rebinds the service, which delivers, shows and acknowledges
        // the queued message, leaving nothing pending.
        home.start().resume();
        assertTrue(ChatRun.waitFor(() -> badgeShows("1")));
        assertTrue(Home_MainActivity.isServiceBound);
        assertTrue(ChatRun.waitFor(() -> ChatRun.pending(server, "1001") == 0));
    }

    @Test
    public void whenTheServerGoesAwayTheServiceReconnects() throws Exception {
        ChatRun.signIn(server, "1001");
        home = Robolectric.buildActivity(Home_MainActivity.class).setup();
        JsonObject me = server.state.user("1001");
        assertTrue(ChatRun.waitFor(() -> pinged(me)));

        // 服务器重启(换了端口), 设置指向新的地址
        server.stop();
        // Blanking "active" in the shared state means the next pinged() check can pass only after
        // a ping reaches the new server.
        me.addProperty("active", "");
        // The new server reuses the old state, so the signed-in user and its record survive; the
        // updated SETTING property is the only route to the new address, and the service has to
        // pick it up to reconnect.
        server = new StandInServer(server.state);
        server.listen(0);
        System.setProperty(StandInServer.SETTING, server.url());

        assertTrue(ChatRun.waitFor(() -> pinged(me)));
        other = new ChatRun.OtherUser(server, "1002");
        assertTrue(ChatRun.waitFor(other::online));
        other.send("1001", 1, "又连上了");
        assertTrue(ChatRun.waitFor(() -> badgeShows("1")));
    }

    @Test
    public void aSignInTheSocketRefusesMakesTheShellLetGoOfTheService() {
        ChatRun.signIn(server, "1001");
        JsonObject me = server.state.user("1001");
        // The user is logged out on the server first, so the socket sign-in is refused even though
        // the app still holds the session.
        server.state.logout(me);
        home = Robolectric.buildActivity(Home_MainActivity.class).setup();
        // The shell binds before the refusal arrives; the refusal then unbinds it, clears
        // MessageService.instance and leaves no ping on record.
        assertTrue(Home_MainActivity.isServiceBound);
        assertTrue(ChatRun.waitFor(() -> !Home_MainActivity.isServiceBound && MessageService.instance == null));
        assertFalse(pinged(me));
    }
}
