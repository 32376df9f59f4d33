/*
 * Holds a reply with a message, a description, an operation code and a nested user object; the
 * strings default to empty and the user to null.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.aichang.tv.model.TaoBaoUser;

import java.util.Locale;

public class UserInfoFromTaobaoResult {
    @SerializedName(value = "message")
    @Expose
    public String message = "";

    @SerializedName(value = "desc")
    @Expose
    public String desc = "";

    @SerializedName(value = "user")
    @Expose
    public TaoBaoUser user;

    @SerializedName(value = "oper_code")
    @Expose
    public String oper_code = "";

    @Override
    public String toString() {
        // Uses the default locale and positional arguments; a null user prints as null, e.g.
        // message=ok; desc=; user=[null]; oper_code=.
        return String.format(Locale.getDefault(), "message=%1$s; desc=%2$s; user=[%3$s]; oper_code=%4$s", message, desc, user, oper_code);
    }
}
