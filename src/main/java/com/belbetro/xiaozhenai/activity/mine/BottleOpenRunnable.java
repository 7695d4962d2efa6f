/*
 * Parses the bottle JSON from a response bundle and opens PiaoLiuPin_Lao_Activity with it.
 * SalvageResponseCallback schedules it with a 200ms delay after a code-0 salvage response.
 */
package com.belbetro.xiaozhenai.activity.mine;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.belbetro.xiaozhenai.activity.dynamic.PiaoLiuPin_Lao_Activity;
import com.belbetro.xiaozhenai.entity.Bottle_Main;

class BottleOpenRunnable implements Runnable {
    final SalvageResponseCallback owner;
    private final  Bundle bundle;

    BottleOpenRunnable(SalvageResponseCallback owner, Bundle bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        String data = bundle.getString("data");
        Gson gson = new Gson();
        // The BottleTypeToken gives Gson the target type Bottle_Main, and the parsed object
        // travels as the "bottle_main" extra.
        Bottle_Main mainBottle = gson.fromJson(data, new BottleTypeToken(this).getType());
        Intent intent = new Intent(owner.outer.activity, PiaoLiuPin_Lao_Activity.class);
        intent.putExtra("bottle_main", mainBottle);
        owner.outer.activity.startActivity(intent);
        // Passing 0 for both animations suppresses the window transition, so the bottle screen
        // appears at once.
        owner.outer.activity.overridePendingTransition(0, 0);
    }
}
