/*
 * Holds one shared set of device, app and account values that the request parameter objects draw
 * on. The private constructor reads the app version name, device model, MAC and IPv4 address once.
 * The platform then fills the app id, protocol number and its own identifiers by calling either
 * the mobile or the TV init method, and login state arrives through updateAccount. Because every
 * caller gets the same instance, a value set here stays visible to all later callers until it is
 * overwritten.
 */
package com.iflytek.aichang.tv.http.entity.request;

import android.content.Context;
import android.os.Build;

import com.cmcc.system.Param;
import com.iflytek.app.BaseApplication;
import com.iflytek.utils.phone.ApnUtil;
import com.iflytek.utils.phone.PhoneUtil;
import com.iflytek.utils.string.StringUtils2;

import org.droidparts.util.AppUtils;

public class ReqBaseParamManager {
    /**
     * 应用id
     */
    public String AppId = "";

    /**
     * 业务类型
     * Android-TV : Android-Mobile
     */
    public String Osid = "";

    /**
     * 应用版本号
     */
    public String VersionNo = "";
    /**
     * Set only by the two init methods, so it stays empty until one of them runs.
     */
    public String ProtocolNo = "";
    /**
     * IMSI ⼿机SIM卡标识，TV空着
     */
    public String IMSI = "";

    /**
     * STB硬件唯一标识
     * Param.getDeviceUniqueId(BaseApplication.globalContext())
     */
    public String STBID = "";

    /**
     * ⼿机IMEI唯⼀标识
     */
    public String IMEI = "";
    /**
     * 网络接入点
     */
    public String APN = "";

    /**
     * 用户代理
     */
    public String ua = "";

    /**
     * Filled by updateAccount together with mobilephone.
     */
    public String accountid = "";
    public String mobilephone = "";
    /**
     * Set only by initTvFromCommonConfig.
     */
    public String hardware = "";
    public String mac = "";
    public String ip = "";
    /**
     * Used in place of STBID when building the channel name, unless it is empty.
     */
    public String STB_SERIAL_NUMBER = "";

    private static ReqBaseParamManager instance = null;

    private ReqBaseParamManager() {
        initFromContext();
    }

    private void initFromContext() {
        VersionNo = AppUtils.getVersionName(BaseApplication.globalContext(), false);

        ua = StringUtils2.defaultString(Param.getDeviceModel());
        mac = StringUtils2.defaultString(Param.getMacAddress());
        ip = StringUtils2.defaultString(Param.getIpv4Address());
    }

    public void initMobileFromCommonConfig(String appId, String protocolNo) {
        Context context = BaseApplication.globalContext();
        IMSI = StringUtils2.defaultString(PhoneUtil.getIMSI());
        IMEI = createUid(context);
        APN = StringUtils2.defaultString(ApnUtil.getApn(context));
        Osid = "Android-Mobile";

        ProtocolNo = protocolNo;
        AppId = appId;
    }

    public void initTvFromCommonConfig(String appId, String protocolNo, String hardware) {
        STB_SERIAL_NUMBER = StringUtils2.defaultString(Param.getDeviceSerialNumber());
        Osid = "Android-TV";

        AppId = appId;
        ProtocolNo = protocolNo;
        this.hardware = hardware;
        STBID = Param.getDeviceUniqueId(BaseApplication.globalContext());
    }

    public void updateAccount(String accountid, String mobilephone) {
        this.accountid = StringUtils2.defaultString(accountid);
        this.mobilephone = StringUtils2.defaultString(mobilephone);
    }

    /**
     * The current AppId is passed to defaultIfBlank as the fallback.
     */
    public void updateAppid(String appId) {
        AppId = StringUtils2.defaultIfBlank(appId, AppId);
    }

    private String createUid(Context context) {
        return PhoneUtil.getIMEI();
    }

    public String getSTBID() {
        return STBID;
    }

    public String getRalleraChannelName() {
        String suffix = "";
        // The suffix is added only when the manufacturer is exactly "Tmall" and the model begins
        // with "MagicBox".
        if (Build.MANUFACTURER.equals("Tmall") && Build.MODEL.startsWith("MagicBox")) {
            suffix = "-tmall";
        }
        // The serial number is used unless it is empty. For example, an empty serial and an STBID
        // of "abc" on such a box give "abc-tmall".
        return StringUtils2.isEmpty(STB_SERIAL_NUMBER) ? STBID + suffix : STB_SERIAL_NUMBER + suffix;
    }

    /**
     * Creates the instance on the first call only. Later calls return that same object without
     * re-reading any device values.
     */
    public static ReqBaseParamManager getInstanceAndUpdate() {
        if (instance == null) {
            instance = new ReqBaseParamManager();
        }
        return instance;
    }
}
