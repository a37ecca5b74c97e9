/*
 * Holds the three fields of a server reply as text. data stays an unparsed string, so whatever it
 * carries, object or list, has to be parsed again by whoever reads it.
 */
package com.cyrivex.gczs.http;

/**
 * 服务器返回的数据 {"error":"0","message":"","data":...}
 */
public class ServerData {

    private String error;
    private String message;
    private String data;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
