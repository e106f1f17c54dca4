// Stand-in for com.kkk.http.domain.ResultInfo of the kk-securityhttp library: the {code, msg, data} answer envelope.
package com.kkk.http.domain;

import com.google.gson.annotations.SerializedName;

public class ResultInfo<T> {

    private int code;

    // The library's key is "msg"; "message" is read as well.
    @SerializedName(value = "msg", alternate = {"message"})
    private String message;

    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResultInfo{code=" + code + ", msg='" + message + "', data=" + data + "}";
    }
}
