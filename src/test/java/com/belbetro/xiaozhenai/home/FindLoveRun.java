package com.belbetro.xiaozhenai.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.service.LocationService;
import com.belbetro.xiaozhenai.service.MessageService;
import com.belbetro.xiaozhenai.utils.PrefsUtil;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Helpers for the tab-1 tests: a signed-in user, a device location, and what a list shows. */
public final class FindLoveRun {
    private FindLoveRun() {
    }

    /** Signs the user in on the server and stores the session the way UserUtil.fetchMyInfo does. */
    static String signIn(StandInServer server, String uid) {
        JsonObject user = server.state.user(uid);
        String ucode = server.state.login(user);
        JsonObject my = user.deepCopy();
        my.remove("password");
        Context app = RuntimeEnvironment.getApplication();
        PrefsUtil.put(app, "xza_ucode", ucode);
        PrefsUtil.put(app, "xza_userInfo", my.toString());
        // the privacy terms were accepted at the first start
        PrefsUtil.put(app, "xza_yinsixieyi", "1");
        PlacedGeocoder.place = null;
        return ucode;
    }

    /** A field of a server record, "" when it has none. */
    static String field(JsonObject record, String name) {
        return record.has(name) && !record.get(name).isJsonNull() ? record.get(name).getAsString() : "";
    }

    /** Grants location and gives the device a last known fix, which the geocoder (PlacedGeocoder) puts in that city. */
    public static void placeDevice(double lat, double lng, String province, String city) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setLocality(city);
        PlacedGeocoder.place = address;
    }

    /**
     * Lets bindService hand out the chat service's binder (Robolectric binds to nothing by itself);
     * the service is created, and connects, when the app starts it (runStartedServices).
     */
    static void bindableChatService() {
        Application app = RuntimeEnvironment.getApplication();
        chat = Robolectric.buildService(MessageService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MessageService.class), chat.get().onBind(null));
    }

    private static ServiceController<MessageService> chat;
    private static final List<ServiceController<?>> running = new ArrayList<>();

    /** Ends the services a test ran (the app's stopService only asks Robolectric to). */
    public static void stopServices() {
        for (ServiceController<?> c : running) {
            try {
                c.destroy();
            } catch (RuntimeException ignored) {
                // a service that already stopped itself
            }
        }
        running.clear();
        chat = null;
    }

    /** Runs the services the app started: Robolectric only records them. */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent().getClassName().equals(LocationService.class.getName())) {
                running.add(Robolectric.buildService(LocationService.class, next).create().startCommand(0, 1));
            } else if (next.getComponent().getClassName().equals(MessageService.class.getName()) && MessageService.instance == null) {
                running.add((chat != null ? chat : Robolectric.buildService(MessageService.class, next)).create().startCommand(0, 1));
                chat = null;
            }
        }
    }

    /** A user's tap: xUtils drops a tap that comes within 300 ms (of real time) of the last one. */
    static void tap(View v) {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        v.performClick();
    }

    /** Lets replies that are on their way arrive (half a second of real time). */
    static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Lets delayed work (postDelayed) run. */
    static void pass(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** The row at that position, laid out on screen. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets time pass (delayed work runs) until the condition holds, for up to 10 s of real time. */
    static boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** A row of the list bound afresh by the app's adapter (rows off screen included). */
    static View bound(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Pulls a list down to refresh it. The layout starts the refresh when its spinner animation
     * ends, which takes drawing that Robolectric doesn't do: once the pull has set it refreshing,
     * its listener is called as that animation's end would call it.
     */
    public static void pullDown(SwipeRefreshLayout swipe) {
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 700; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
        if (!swipe.isRefreshing()) {
            throw new AssertionError("the pull did not start a refresh");
        }
        try {
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drags a finger along a range bar from one x to another. */
    static void drag(View bar, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Where a value sits on a range bar from min to max (its thumbs have the default 30 px radius). */
    static float at(View bar, int min, int max, double value) {
        return (float) (30 + (value - min) * (bar.getWidth() - 60) / (max - min));
    }

    /** The text of one view in every row of the list, bound by the app's own adapter. */
    static List<String> column(RecyclerView list, int textId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View v = bound(list, i).findViewById(textId);
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }
}
