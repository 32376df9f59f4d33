/*
 * Plain holder of device description strings: MAC address, channel, model, version, protocol
 * number and hardware level.
 */
package com.iflytek.aichang.tv.model;

public class KtvData$STB {
    public String mac;
    public String channel;
    public String manufacturer_model;
    public String version;
    public String protocolno;
    public String hwlevel; //硬件级别
}
