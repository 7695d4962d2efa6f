package com.belbetro.xiaozhenai.util;

import com.belbetro.xiaozhenai.utils.SharedPrefs;

/** 偏好存取(旧版名), 即 SharedPrefs */
public class SPUtils extends SharedPrefs {
}
