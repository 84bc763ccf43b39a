// Stand-in for the Sina Weibo sign-in SDK: an error of the sign-in page.
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboDialogError(String message) {
		super(message);
	}
}
