package com.iflytek.aichang.tv.model;

/**
 * Message sent from a mobile client to the TV: the command string (KtvData.CMD) and its
 * parameters as JSON text, from the phone that device names. The counterpart of TV2Mobile.
 */
public class Mobile2TV {
    private String device;
    private String cmd;
    private String params;

    public String getDevice() {
        return device;
    }

    public String getCmd() {
        return cmd;
    }

    public String getParams() {
        return params;
    }
}
