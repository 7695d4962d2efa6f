package com.belbetro.xiaozhenai.utils;

/**
 * Lets a list refresh one position and switch its loading state.
 */
public interface RefreshCallback {
    void refresh(int position);
    void setLoading(boolean isLoading);
}
