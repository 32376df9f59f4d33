/*
 * Builds a signature by hashing version, the digit 1, a fixed string and timestamp, joined in that
 * order. verifySign recomputes it and compares.
 */
package tv.pelbevex.migu.util;

import android.util.Log;

public class SignUtils {

    /**
     * 计算签名
     */
    public static String computeSign(String version, String timestamp) {
        StringBuilder rawKey = new StringBuilder(version);
        rawKey.append("1").append("YOUR_SIGN_SECRET").append(timestamp);
        final String sign = HashUtils.hash(rawKey.toString());
        return sign;
    }

    public static boolean verifySign(String sign, String version, String timestamp) {
        Log.e("-------",timestamp+"----"+version);
        String newSing = computeSign(version, timestamp);
        System.out.println(newSing);
        // The comparison is exact and case-sensitive.
        return newSing.equals(sign);
    }
}
