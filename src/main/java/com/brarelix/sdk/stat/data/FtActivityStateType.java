/*
 * Marks whether a tracked activity entry came from resume or pause.
 */
package com.brarelix.sdk.stat.data;

public enum FtActivityStateType {
	TYPE_RESUME,
	TYPE_PAUSE
}
