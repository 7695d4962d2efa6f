/*
 * Dialog listener for LoginCallback's recovery prompt: on button type 2 it calls
 * UserUtil.recoverAccount with the stored phone and password and hasUnionId false.
 */
package com.belbetro.xiaozhenai.utils;

class RecoverAccountListener implements DialogHelper.DialogClickListener {
    final LoginCallback loginCallback;

    RecoverAccountListener(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onClick(int type) {
        if (type == 2) {
            UserUtil.recoverAccount(loginCallback.activity, loginCallback.phone, loginCallback.password, false);
        }
    }
}
