package com.iflytek.aichang.tv.model;

/**
 * Message sent from a mobile client to the TV: the command string (KtvData.CMD) and its
 * parameters as JSON text. The counterpart of TV2Mobile.
 */
public class Mobile2TV {
    private String cmd;
    private String params;

    public String getCmd() {
        return cmd;
    }

    public String getParams() {
        return params;
    }
}
