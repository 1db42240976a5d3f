/*
 * Result pair for UrlHttpUtil.post: onResponse on a 2xx status, onFailure otherwise.
 */
package com.jh.http;

/**
 * UrlHttpUtil 的回调，在主线程调用
 */
public abstract class CallBackString {

	public abstract void onFailure(int statusCode, String error_msg);

	public abstract void onResponse(String response);
}
