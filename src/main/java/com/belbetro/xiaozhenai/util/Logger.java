/*
 * Every logging method has an empty body, so no call produces output. showLogfoException goes
 * through e and prints nothing either.
 */
package com.belbetro.xiaozhenai.util;

/**
 * 日志输出已关闭，各方法不做任何输出
 */
public class Logger {

	public static void showLogfoException(Exception ex) {
		e("Exception", ex.toString());
	}

	public static void e(String tag, String str) {
	}

	public static void d(String tag, String str) {
	}

	public static void v(String tag, String str) {
	}

	public static void i(String tag, String str) {
	}
}
