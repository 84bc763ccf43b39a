/*
 * Three ways a shown notification may be cleared.
 */
package com.brarelix.sdk.notify.data;

public enum FtNotifyClearType
{
	auto_clear,
	click_clear,
	install_clear;
}
