/*
 * Stand-in for xUtils3's org.xutils.ex.HttpException: an HTTP answer with status >= 400, handed to
 * onError with the status code and the answer's body.
 */
package org.xutils.ex;

public class HttpException extends BaseException {
    private final int code;
    private final String result;

    public HttpException(int code, String detailMessage, String result) {
        super(detailMessage);
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
