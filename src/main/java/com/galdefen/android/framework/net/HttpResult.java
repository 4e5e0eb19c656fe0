/*
 * Holds one server reply. isSuccess calls SUCCESS_CODE.equals(code), so a null code gives false
 * instead of throwing, and any other code, for example "A000001", counts as failure even when data
 * is present.
 */
package com.galdefen.android.framework.net;

/**
 * The server's envelope around every answer: a status code, a message and the data.
 * Only the code "A000000" means success.
 */
public class HttpResult<T> {
    private static final String SUCCESS_CODE = "A000000";

    private String code;
    private String msg;
    private T data;

    public HttpResult(String code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    /** The status code under the name FilePathProvider reads it by. */
    public String getSucess() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return SUCCESS_CODE.equals(code);
    }

    @Override
    public String toString() {
        // data is printed through its own toString.
        return "HttpResult{code='" + code + "', msg='" + msg + "', data=" + data + '}';
    }
}
