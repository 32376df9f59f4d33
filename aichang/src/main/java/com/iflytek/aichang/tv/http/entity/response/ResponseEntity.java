/*
 * Generic reply envelope: Gson fills status, message, salt and the body string through their
 * annotations, while ServerDate and the typed Result carry no Gson annotations. isSuccess treats
 * any 2xx status as success.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ResponseEntity<T> {

    @SerializedName(value = "status")
    @Expose
    public int Status;
    @SerializedName(value = "message")
    @Expose
    public String Message;
    public Date ServerDate;
    @SerializedName(value = "salt")
    @Expose
    public String Salt;
    @SerializedName(value = "body")
    @Expose
    public String RawData;
    public T Result;


    public boolean isSuccess() {
        // Inclusive range: 200 and 299 pass, 199 and 300 fail; a missing status stays 0 and so
        // fails.
        return Status >= 200 && Status <= 299;
    }

    @Override
    public String toString() {
        return "Message: [" + Message + "]\r\n" +
                "Status: [" + Status + "]\r\n" +
                "ServerDate: [" + ServerDate + "]\r\n" +
                "RawData: [" + RawData + "]\r\n" +
                "Result: [" + Result + "]";
    }
}
