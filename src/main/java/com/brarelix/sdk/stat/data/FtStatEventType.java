/*
 * Kinds of statistics event; toJsonObject maps each kind to a numeric code.
 */
package com.brarelix.sdk.stat.data;

public enum FtStatEventType {
	TYPE_ERROR,
    TYPE_START,
	TYPE_ACTIVITY,
	TYPE_ACTIVITY_JUMP,
	TYPE_USER
}
