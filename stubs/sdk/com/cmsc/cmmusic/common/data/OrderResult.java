// Stand-in for the China Mobile music SDK (billing): the answer to an order or a download-address query.
package com.cmsc.cmmusic.common.data;

public class OrderResult extends Result {

	private static final long serialVersionUID = 1L;

	public OrderResult(String resCode, String resMsg) {
		super(resCode, resMsg);
	}

	/** The stand-in sells nothing, so it never hands out a download address. */
	public String getDownUrl() {
		return null;
	}
}
