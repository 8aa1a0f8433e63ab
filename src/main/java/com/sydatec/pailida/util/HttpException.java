/*
 * Checked exception that carries an integer status alongside the usual message and cause; the
 * class constants give the negative codes -1 to -5 that callers can set and compare against
 * getStatusCode.
 */
package com.sydatec.pailida.util;

/**
 * 网络异常类
 *
 */
public class HttpException extends Exception {
    public static final int DISCONNECT = -1;                                // 网络未连接
    public static final int CONNECT_ERROR = -2; // 网络连接异常
    public static final int AUTHENTICATION_ERROR = -3;        // 身份验证异常
    public static final int BUSINESS_ERROR = -4;              // 业务异常
    public static final int DATA_NULL_ERRPOR = -5;            // 数据为空异常
    /**
     * Starts at -1, equal to DISCONNECT, so every constructor except the int one leaves the status
     * reading as not connected unless setStatusCode is called.
     */
    private int statusCode = -1;

    /**
     * @return the statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @param status the statusCode to set
     */
    public void setStatusCode(int status) {
        this.statusCode = status;
    }

    public HttpException() {
        super();
    }

    public HttpException(int status) {
        super();
        this.statusCode = status;
    }

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }

}
