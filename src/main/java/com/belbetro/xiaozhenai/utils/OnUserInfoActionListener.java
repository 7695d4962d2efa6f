/*
 * A listener with two outcomes: a cancel, or a UserInfo paired with an int position.
 */
package com.belbetro.xiaozhenai.utils;

import com.belbetro.xiaozhenai.entity.UserInfo;

public interface OnUserInfoActionListener {
    void onCancel();
    void onUserInfoSelected(UserInfo selectedUser,int position);

}
