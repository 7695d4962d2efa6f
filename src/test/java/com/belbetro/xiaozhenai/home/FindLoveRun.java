package com.belbetro.xiaozhenai.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.service.LocationService;
import com.belbetro.xiaozhenai.service.MessageService;
import com.belbetro.xiaozhenai.utils.PrefsUtil;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** Helpers for the tab-1 tests: a signed-in user, a device location, and what a list shows. */
final class FindLoveRun {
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
        return ucode;
    }

    /** Grants location and gives the device a last known fix. */
    static void placeDevice(double lat, double lng) {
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
    }

    /** Runs the services the app started: Robolectric only records them. */
    static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent().getClassName().equals(LocationService.class.getName())) {
                Robolectric.buildService(LocationService.class, next).create().startCommand(0, 1);
            } else if (next.getComponent().getClassName().equals(MessageService.class.getName())) {
                Robolectric.buildService(MessageService.class, next).create().startCommand(0, 1);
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

    /** The text of one view in every row of the list, bound by the app's own adapter. */
    static List<String> column(RecyclerView list, int textId) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View v = holder.itemView.findViewById(textId);
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }
}
