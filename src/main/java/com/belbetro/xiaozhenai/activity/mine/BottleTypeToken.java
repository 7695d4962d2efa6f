/*
 * Supplies the Gson TypeToken for Bottle_Main that BottleOpenRunnable uses to read the bottle
 * JSON.
 */
package com.belbetro.xiaozhenai.activity.mine;

import com.google.gson.reflect.TypeToken;
import com.belbetro.xiaozhenai.entity.Bottle_Main;

class BottleTypeToken extends TypeToken<Bottle_Main> {
    final BottleOpenRunnable owner;

    BottleTypeToken(BottleOpenRunnable owner) {
        this.owner = owner;
    }
}
