/*
 * Callback interface that hands a Dialog back to the caller through onResult.
 */
package com.belbetro.xiaozhenai.utils;

import android.app.Dialog;

public interface DialogCallback { void onResult(Dialog dialog); }
