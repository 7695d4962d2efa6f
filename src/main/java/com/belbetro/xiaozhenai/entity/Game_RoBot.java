/*
 * One chat line with the robot; the two-argument constructor builds lines locally from a type and
 * text, while the no-argument one lets a parser fill reply from server data.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 和机器人聊天的一句: type "1" 是我说的, "2" 是机器人回的; 服务器回的 reply 是机器人的话
 */
public class Game_RoBot implements Serializable {
    String type;
    String text;
    String reply;

    public Game_RoBot() {
    }

    public Game_RoBot(String type, String text) {
        this.type = type;
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getReply() {
        return reply;
    }
}
