/*
 * Common result fields for server replies: a success flag, a message and an error code. The
 * response classes here extend it and add their own payload field.
 */
package com.talvitec.baozi.bean;

import java.io.Serializable;

/**
 * 基础bean
 * 
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 是否成功
	 */
	protected boolean IsSuccess;
	/**
	 * 消息描述
	 */
	protected String Msg;
	/**
	 * 错误状态码 
	 */
	protected String Code;

	/**
	 * Leaves IsSuccess false and both Msg and Code null until the setters run.
	 */
	public BaseBean() {
	}

	public BaseBean(boolean isSuccess, String msg, String code) {
		super();
		IsSuccess = isSuccess;
		Msg = msg;
		Code = code;
	}

	public boolean isSuccess() {
		return IsSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}

	public String getMsg() {
		return Msg;
	}

	public String getCode() {
		return Code;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public void setCode(String code) {
		Code = code;
	}

	@Override
	public String toString() {
		return "BaseBean{" + "IsSuccess='" + IsSuccess + '\'' + ", Msg='"
				+ Msg + '\'' + ", Code='" + Code + '\'' + '}';
	}

}
