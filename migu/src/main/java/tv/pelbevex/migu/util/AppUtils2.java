/*
 * Static helpers for an Android app: reading manifest meta-data, version info and network
 * interface MAC addresses, formatting durations and parsing dates, signing strings with
 * HMAC-SHA256, probing a URL's HTTP status, building a query string from the login state,
 * installing an APK and launching a dialog activity. The methods are independent and share no
 * mutable state; the only static field is the tag provider passed to Logger2. Most failures are
 * caught, printed and turned into a fallback value such as an empty string, 0 or "1000".
 */
package tv.pelbevex.migu.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.activities.DialogActivity;
import tv.pelbevex.migu.loginmanager.LoginManager;

public class AppUtils2 {

    /**
     * Tag provider handed to every Logger2 call in this class, giving the tag "Utils" and level
     * -1.
     */
    private static final Logger2.TagProvider logTag = new Logger2.TagProvider() {
        @Override
        public String getTag() {
            return "Utils";
        }

        @Override
        public int getLevel() {
            return -1;
        }
    };

    /**
     * Runs a blocking GET on the calling thread and returns the status code as decimal text, e.g.
     * "200". A null URL or any exception from execute yields "1000".
     */
    public static String fetchStatusCode(String url) {
        if (null != url) {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);
            HttpResponse response = null;
            try {
                response = client.execute(request);
            } catch (Exception e) {
                return "1000";
            } finally {
                // Shutting down in finally frees the connection on both the success and failure
                // paths. The status line was already parsed during execute, so reading it
                // afterwards still works.
                client.getConnectionManager().shutdown();
            }
            return "" + response.getStatusLine().getStatusCode();
        }

        return "1000";
    }

    /**
     * 获取渠道号
     * 渠道号以"014B"开头，没有的话使用"014B000"作为默认标识
     */
    public static String getChannelId(Context context) {
        // getMetaData can return null when the key is missing. TextUtils.isEmpty covers both null
        // and empty before startsWith is called.
        String channelId = getMetaData(context, "mob_chan_id");
        return TextUtils.isEmpty(channelId) || !channelId.startsWith("014B") ?
                "014B000" : channelId;
    }

    /**
     * Reads a string from the application's manifest meta-data. It returns "" for a null context,
     * a missing meta-data bundle or an unknown package; otherwise it returns whatever
     * Bundle.getString gives, which can be null.
     */
    public static String getMetaData(Context context, String key) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                return ai.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Example: 3723000 ms is 3723 s, which is 1 hour, 2 minutes and 3 seconds, printed as
     * 01:02:03. Hours do not wrap, so they can run past two digits.
     */
    public static String formatDuration(long millis) {
        // Negative input is clamped, so it prints 00:00:00.
        if (millis < 0) {
            millis = 0L;
        }
        int seconds = (int) millis / 1000;

        int secs = seconds % 60;
        int mins = seconds / 60 % 60;
        int hours = seconds / 3600;
        return String.format("%02d:%02d:%02d", hours, mins, secs);
    }

    /**
     * Returns the parsed time in epoch milliseconds, or 0 when parsing fails. This catch also
     * absorbs exceptions that parseDate lets through, such as a malformed pattern or a null
     * string.
     */
    public static long parseTimeMillis(String timeStr, String pattern) {
        Date date = null;
        try {
            date = parseDate(timeStr, pattern);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date == null ? 0 : date.getTime();
    }

    /**
     * Builds a new SimpleDateFormat on each call, using the default locale and time zone. Returns
     * null when the text does not match the pattern.
     */
    public static Date parseDate(String dateStr, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Produces e.g. msisdn=<random UUID>&channelid=10&userid=<phone>. The msisdn is a fresh random
     * UUID on each call, and userid stays empty when no user is logged in.
     */
    public static String buildQueryParams() {
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("msisdn=" + generateUuid()).append("&channelid=" + 10)
                .append("&userid=");
        // A logged-in user is identified by phone number when one is set, and by identity id
        // otherwise.
        if (LoginManager.getInstance().isLoggedIn()) {
            if (!TextUtils.isEmpty(LoginManager.getInstance().getPhoneNumber())) {
                paramBuilder.append(LoginManager.getInstance().getPhoneNumber());
            } else {

                paramBuilder.append(LoginManager.getInstance().getIdentityId());
            }
        }
        return paramBuilder.toString();
    }

    private static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Signs urlString with HMAC-SHA256 using key as the secret and returns the digest hex-encoded
     * by HexEncoder. Both strings are converted to bytes with the platform default charset.
     * Returns "" if the algorithm or the key is rejected.
     */
    public static String hmacSha256Hex(String key, String urlString) {
        Mac sha256 = null;
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            sha256 = Mac.getInstance(secretKey.getAlgorithm());
            sha256.init(secretKey);
            final byte[] signature = sha256.doFinal(urlString.getBytes());
            return new HexEncoder().encode(signature);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Does nothing if the file is absent. Otherwise it sets the file mode to 644 and hands the
     * file to the system package installer through an ACTION_VIEW intent.
     */
    public static void installApk(Context context, File file) {
        if (file.exists()) {
            Logger2.logDebug(logTag, "file.getAbsolutePath() = " + file.getAbsolutePath());
            ProcessBuilder chmod = new ProcessBuilder("chmod", "644", file.getAbsolutePath());
            try {
                // start() does not wait for chmod to finish, so the fixed 500 ms sleep below gives
                // it time before the installer reads the file.
                chmod.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            // NEW_TASK lets the activity be started from a non-Activity context such as the
            // application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * 获取本地 mac 地址
     *
     * @return ff:ff:ff:ff:ff:ff localMac
     */
    public static String getMacAddress() {
        // Prefers the wireless interface and falls back to the wired one. Returns "" when neither
        // has a hardware address.
        String macAddress = getWlanMacAddress();
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = getEthMacAddress();
        }
        return macAddress;
    }

    /**
     * 获取无线网的 mac 地址
     *
     * @return ff:ff:ff:ff:ff:ff
     */
    public static String getWlanMacAddress() {
        return getMacByInterface("wlan");
    }

    /**
     * 获取有线网的 mac 地址
     *
     * @return ff:ff:ff:ff:ff:ff
     */
    public static String getEthMacAddress() {
        return getMacByInterface("eth");
    }

    /**
     * Returns the address of the first interface whose name begins with the prefix, e.g. wlan0 for
     * "wlan", skipping interfaces that have no hardware address. Returns "" if none match or
     * enumeration fails.
     */
    private static String getMacByInterface(String interfaceName) {
        try {
            Enumeration<NetworkInterface> intfs = NetworkInterface.getNetworkInterfaces();
            while (intfs.hasMoreElements()) {
                NetworkInterface intf = intfs.nextElement();
                byte[] mac = intf.getHardwareAddress();
                if (intf.getName().startsWith(interfaceName) && mac != null) {
                    return formatMacAddress(mac);
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String formatMacAddress(byte[] mac) {
        String mac_s = "";
        if (mac != null) {
            StringBuilder buf = new StringBuilder();
            for (byte aMac : mac) {
                buf.append(byteToHex(aMac));
            }
            // Each byte contributes two hex digits plus a colon, so the trailing colon is cut off
            // to give e.g. aa:bb:cc:dd:ee:ff.
            mac_s = buf.substring(0, buf.length() - 1);
        }

        return mac_s;
    }

    /**
     * Pads the value and keeps the last three characters, which handles both ends of the byte
     * range. For example, 5 gives "005:" and then "05:", while -128 gives "ffffff80:" and then
     * "80:", because toHexString sign-extends negative bytes.
     */
    private static String byteToHex(byte b) {
        StringBuilder buf = new StringBuilder();
        buf.append("00").append(Integer.toHexString(b)).append(":");
        String str = buf.toString();
        return str.substring(str.length() - 3);
    }

    /**
     * Picks the hardware address of an interface that holds a non-loopback, non-wildcard IPv4
     * address that is either site-local or not link-local. A non-site-local match ends the scan of
     * that interface's addresses, but the outer loop carries on, so a later qualifying interface
     * replaces the choice.
     */
    public static String getLocalMacAddress() {
        byte[] mac = null;
        StringBuilder buf = new StringBuilder();
        try {
            Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
            while (nifs.hasMoreElements()) {
                NetworkInterface intf = nifs.nextElement();
                for (Enumeration<InetAddress> addrs = intf.getInetAddresses(); addrs.hasMoreElements(); ) {
                    InetAddress address = addrs.nextElement();
                    if (!address.isAnyLocalAddress() && !address.isLoopbackAddress()
                            && address instanceof Inet4Address) {
                        if (address.isSiteLocalAddress()) {
                            mac = intf.getHardwareAddress();
                        } else if (!address.isLinkLocalAddress()) {
                            mac = intf.getHardwareAddress();
                            break;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }


        // With no qualifying interface, the result is a single space rather than an empty string.
        String str = " ";
        if (mac != null) {
            for (int i = 0; i < mac.length; i++) {
                buf.append(byteToHex(mac[i]));
            }
            str = buf.substring(0, buf.length() - 1);
        }
        return str;
    }

    public static String getVersionName() {
        // Falls back to "0.0.1" if the app's own package cannot be found.
        String ret = "0.0.1";
        try {
            PackageInfo pi = MyApplication.getInstance().getPackageManager().
                    getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
            ret = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger2.logWarn(logTag, "getVersionName failed!");
        }
        return ret;
    }

    public static int getVersionCode() {
        // Falls back to 0 if the app's own package cannot be found.
        int ret = 0;
        try {
            PackageInfo pi = MyApplication.getInstance().getPackageManager().getPackageInfo
                    (MyApplication.getInstance().getPackageName(), 0);
            ret = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger2.logWarn(logTag, "getVersionCode failed!");
        }
        return ret;
    }

    public static String getPackageName2() {
        // Reads the package name back from PackageInfo, giving "" if the lookup fails.
        String ret = "";
        try {
            PackageInfo pi = MyApplication.getInstance().getPackageManager().getPackageInfo
                    (MyApplication.getInstance().getPackageName(), 0);
            ret = pi.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger2.logWarn(logTag, "getVersionCode failed!");
        }
        return ret;
    }

    // 移动运营商的前三位数字
    public static boolean isMobileNumber(String mobiles) {
        // True only for an 11-character string whose first three characters appear in
        // Constants.MOBILE_PREFIXES; e.g. "13812345678" passes if "138" is listed. mobiles must
        // not be null.
        boolean ret = false;
        if (mobiles.length() == 11) {

            String lastString = mobiles.substring(0, 3);
            for (int i = 0; i < Constants.MOBILE_PREFIXES.length; i++) {
                if (Constants.MOBILE_PREFIXES[i].equals(lastString)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Lists the public fields returned by getFields, inherited ones included, as "name: value"
     * lines. On an exception, the text gathered so far is returned.
     */
    public static String dumpFields(Object obj) {

        StringBuffer sb = new StringBuffer();

        Field[] fields = obj.getClass().getFields();
        try {
            for (int i = 0; i < fields.length; i++) {
                sb.append(fields[i].getName() + ": " + fields[i].get(obj) + "\n");
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Recursively search view group for  child that can be focused;
     *
     * @param group the ViewGroup
     * @return true if view group contains a focusable child, false otherwise.
     */
    public static boolean hasFocusableChild(ViewGroup group) {
        // Searches depth-first and stops at the first focusable descendant. The group itself is
        // not tested.
        boolean result = false;
        if (group != null) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.isFocusable()) {
                    return true;
                } else if (child instanceof ViewGroup) {
                    result = hasFocusableChild((ViewGroup) child);
                    if (result) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    public static boolean isNetworkConnected(final Context context, final int networkType) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // Returns true as soon as any network reported by getAllNetworkInfo is in the
            // CONNECTED state.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * An asset counts as existing when it can be opened. The stream is opened only for this test
     * and is closed in finally.
     */
    public static boolean isAssetExists(Context context, String assetFile) {
        boolean result = false;

        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open(assetFile);
            if (inputStream != null) {
                result = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    public static void showDialog(final Context context, final String message, final boolean
            warning) {
        // A null context makes this a no-op.
        if (null == context) {
            return;
        }
        DialogHelper.show(context, message, warning);
    }

    public static void showDialogById(final Context context, final int messageId, boolean warning) {
        DialogHelper.showById(context, messageId, warning);
    }

    /**
     * Starts DialogActivity with the text under "message_string" and the flag under
     * "message_is_warning", so the activity must read the same keys.
     */
    private static class DialogHelper {
        public static void show(final Context context, final String message,
                                final boolean warning) {
            Intent intent = new Intent(context, DialogActivity.class);
            intent.putExtra("message_string", message);
            intent.putExtra("message_is_warning", warning);
            context.startActivity(intent);
        }

        public static void showById(final Context context, final int messageId,
                                    final boolean warning) {
            // Resolves the string resource with the given context before delegating to show.
            show(context, context.getString(messageId), warning);
        }
    }
}
