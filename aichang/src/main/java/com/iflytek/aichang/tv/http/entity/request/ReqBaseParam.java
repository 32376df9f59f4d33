/*
 * Base for every request body. It declares the device, app and account fields that go with each
 * call and fills them from a shared manager when any subclass is built. Field names differ from
 * their JSON keys, which are fixed by the SerializedName annotations.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReqBaseParam {
    /**
     * The Java name and the sent key differ: for example, AppId goes out as channel, and hardware
     * as hwlevel.
     */
    @SerializedName("channel")
    @Expose
    public String AppId="";
    @SerializedName("osid")
    @Expose
    public String Osid="";
    @SerializedName("version")
    @Expose
    public String VersionNo="";
    @SerializedName("protocolver")
    @Expose
    public String ProtocolNo="";
    @SerializedName("imsi")
    @Expose
    public String IMSI="";  //本机IMSI
    @SerializedName("stbid")
    @Expose
    public String STBID="";  //硬件ID
    @SerializedName("imei")
    @Expose
    public String IMEI="";   //移动设备识别码
    @SerializedName("apn")
    @Expose
    public String APN="";    //网络接入点
    @SerializedName("ua")
    @Expose
    public String ua="";
    @SerializedName("accountid")
    @Expose
    public String accountid="";  //用户登陆后的ID
    @SerializedName("mobilephone")
    @Expose
    public String mobilephone = "";  //电话号码
    @SerializedName("hwlevel")
    @Expose
    public String hardware = "";  //硬件级别
    @SerializedName("mac")
    @Expose
    public String mac = "";  //机器MAC地址
    @SerializedName("ip")
    @Expose
    public String ip = "";   //IP
    @SerializedName("stbserial")
    @Expose
    public String STB_SERIAL_NUMBER = "";  //机顶盒序列号

    /**
     * Takes the manager from getInstanceAndUpdate and copies its values one field at a time. Each
     * body therefore holds the values current at construction, and later reassignments on the
     * manager do not reach a body that is already built. Subclass constructors run this first, so
     * their own fields are set afterwards.
     */
    public ReqBaseParam() {
        ReqBaseParamManager manager = ReqBaseParamManager.getInstanceAndUpdate();
        AppId = manager.AppId;
        Osid = manager.Osid;
        VersionNo = manager.VersionNo;
        ProtocolNo = manager.ProtocolNo;
        IMSI = manager.IMSI;
        STBID = manager.STBID;
        IMEI = manager.IMEI;
        APN = manager.APN;
        ua = manager.ua;
        accountid = manager.accountid;
        mobilephone = manager.mobilephone;
        hardware = manager.hardware;
        mac = manager.mac;
        ip = manager.ip;
        STB_SERIAL_NUMBER = manager.STB_SERIAL_NUMBER;
    }
}
