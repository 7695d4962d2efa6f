/*
 * Serializable holder for a message's body, extra part, display type and id, with plain getters
 * and setters. display_type and msg_id start as empty strings rather than null; body and extra
 * stay null until set.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class TuiSong implements Serializable {
    TuiSong_Body body;
    String display_type="";
    TuiSong_Extra extra;
    String msg_id="";

    public TuiSong_Body getBody() {
        return body;
    }

    public String getDisplay_type() {
        return display_type;
    }

    public TuiSong_Extra getExtra() {
        return extra;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setBody(TuiSong_Body body) {
        this.body = body;
    }

    public void setDisplay_type(String display_type) {
        this.display_type = display_type;
    }

    public void setExtra(TuiSong_Extra extra) {
        this.extra = extra;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }
}
