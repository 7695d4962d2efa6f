/*
 * Carries the home-page greeting text and its review status; both have setters, so the object can
 * be updated in place after an edit instead of being reloaded.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

/**
 * 首页的打招呼: hi_text 内容, hi_status 状态 ("2" 审核中)
 */
public class Hi implements Serializable {
    String hi_status;
    String hi_text;

    public String getHi_status() {
        return hi_status;
    }

    public String getHi_text() {
        return hi_text;
    }

    public void setHi_status(String hi_status) {
        this.hi_status = hi_status;
    }

    public void setHi_text(String hi_text) {
        this.hi_text = hi_text;
    }
}
