package com.galdeza.shockwave.music.model;

import java.io.Serializable;

/**
 * Result code and message that every server answer carries. "0" means success; answers without
 * these keys (plain lists) keep the defaults, so they read as a success with no message.
 */
public class ErrorMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String errorCode = "0";
	private String errorMessage = "";

	public ErrorMessage() {
	}

	public ErrorMessage(String errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return errorCode + ":" + errorMessage;
	}
}
