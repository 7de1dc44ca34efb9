// Stand-in for the xUtils download library's HttpException: the error a failed HTTP request reports.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
