// Stand-in for the China Mobile music SDK (billing and catalogue): a result code and its message; "000000" means success.
package com.cmsc.cmmusic.common.data;

import java.io.Serializable;

public class Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private String resCode;
	private String resMsg;

	public Result() {
	}

	public Result(String resCode, String resMsg) {
		this.resCode = resCode;
		this.resMsg = resMsg;
	}

	public String getResCode() {
		return resCode;
	}

	public String getResMsg() {
		return resMsg;
	}

	@Override
	public String toString() {
		return "resCode=" + resCode + ", resMsg=" + resMsg;
	}
}
