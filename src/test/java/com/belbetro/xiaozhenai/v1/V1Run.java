package com.belbetro.xiaozhenai.v1;

import com.belbetro.xiaozhenai.entity.UserInfo;
import com.belbetro.xiaozhenai.utils.UserSession;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import server.StandInServer;

/** Signs a seed user in the way the old screens read the session (CommParam, i.e. UserSession). */
final class V1Run {
    private V1Run() {
    }

    static JsonObject signIn(StandInServer server, String uid) {
        JsonObject user = server.state.user(uid);
        UserSession.getInstance().setUcode(server.state.login(user));
        UserSession.getInstance().setUserInfo(new Gson().fromJson(user, UserInfo.class));
        return user;
    }
}
