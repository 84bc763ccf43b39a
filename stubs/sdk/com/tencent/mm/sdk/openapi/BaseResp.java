// Stand-in for the WeChat open SDK: WeChat's answer to a share or sign-in, carried in an intent under EXTRA_ERR_CODE.
package com.tencent.mm.sdk.openapi;

public class BaseResp {

	/** The intent extra (int) that holds errCode. */
	public static final String EXTRA_ERR_CODE = "wx_resp_err_code";

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = 1;
		int ERR_AUTH_DENIED = 2;
	}

	public int errCode;
}
