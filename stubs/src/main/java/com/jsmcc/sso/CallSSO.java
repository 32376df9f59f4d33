package com.jsmcc.sso;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Stand-in for the operator's single-sign-on connector: prepare() hands an SSOManager to the
 * handler as message 1 (obj), as the connected client does.
 */
public class CallSSO {
    private static final int SUCCESS = 1;

    private final Handler handler;

    public CallSSO(Context context, Handler handler) {
        this.handler = handler;
    }

    public void prepare() {
        Message msg = handler.obtainMessage(SUCCESS, new SSOManager());
        handler.sendMessage(msg);
    }
}
