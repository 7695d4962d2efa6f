package com.belbetro.xiaozhenai.utils;

/**
 * Lets a list reload (mode 1) or load its next page (mode 2), and switch its loading state.
 */
public interface RefreshCallback {
    void refresh(int mode);
    void setLoading(boolean isLoading);
}
