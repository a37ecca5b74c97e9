package com.cyrivex.gczs.http;

public interface ResultListener {
	/**
	 * 请求成功回调
	 * @param data
	 */
	public void onSuccess(String data, String msg);
	/**
	 * 请求失败回调
	 * @param msg
	 */
	public void onFailure(String msg);

	/**
	 * 登录失效
	 * @param msg
	 */
	public void onFailurePwd(String msg);
}
