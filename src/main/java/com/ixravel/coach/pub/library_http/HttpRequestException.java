/*
 * Exception for request failures that adds nothing of its own: each constructor passes its
 * message, cause and optional status code unchanged to the matching HttpException constructor, so
 * callers can catch request failures separately.
 */
package com.ixravel.coach.pub.library_http;

/**
 * 请求异常
 * 
 */
public class HttpRequestException extends HttpException {

	public HttpRequestException(Exception exception) {
		super(exception);
	}

	public HttpRequestException(String detailMessage, Exception exception,
			int statusCode) {
		super(detailMessage, exception, statusCode);
	}

	public HttpRequestException(String detailMessage, Exception exception) {
		super(detailMessage, exception);
	}

	public HttpRequestException(String detailMessage, int statusCode) {
		super(detailMessage, statusCode);
	}

	public HttpRequestException(String detailMessage) {
		super(detailMessage);
	}
}
