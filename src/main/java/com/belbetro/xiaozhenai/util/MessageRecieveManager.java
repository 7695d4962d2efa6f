/*
 * Defines two public action-name constants for update success and failure; the class has no
 * behavior of its own.
 */
package com.belbetro.xiaozhenai.util;

public class MessageRecieveManager {

	public final static String UPDATE_SUCCESS_ACTION = "UpdateVersionService.UPDATE_SUCCESS_ACTION";

	public final static String UPDATE_FAIL_ACTION = "UpdateVersionService.UPDATE_FAIL_ACTION";

}
