/*
 * Checks the request signing in OAuthHelper. The data is encrypted with a six-character salt and
 * can be decrypted with it. The token is an MD5 over a fixed concatenation, and the time is in
 * seconds. A second test shows OAuthRetryPolicy taking the server clock from a 401's Date header
 * and ending the request on the third auth failure. The adopted offset is static, so the @After
 * method sets it back to 0.
 */
package com.iflytek.aichang.tv.http.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.iflytek.utils.hash.MD5;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/** The karaoke protocol's signing: encrypted data, token, and the server clock adopted on an auth failure. */
@RunWith(RobolectricTestRunner.class)
public class OAuthHelperTest {

    @After
    public void resetClock() {
        // The offset set by the retry test would otherwise shift the times of later requests.
        OAuthHelper.setMistiming(0);
    }

    @Test
    public void dataIsEncryptedWithTheSaltAndSignedByTheToken() {
        String json = "{\"signinfo\":\"周杰伦\",\"start\":0}";
        // The arguments are the method name, the JSON body, the version "2.0" and a false flag.
        Map<String, String> p = OAuthHelper.getAuthParameters("tvGetSongsByMuliType", json, "2.0", false);

        assertEquals(6, p.get("salt").length());
        assertNotEquals(json, p.get("data"));
        assertEquals(json, OAuthHelper.decrypt(p.get("data"), p.get("salt")));
        // The token hashes, in this order, the method, time, data, salt, version and E_KEY.
        assertEquals(MD5.generate("tvGetSongsByMuliType" + p.get("time") + p.get("data") + p.get("salt") + "2.0"
                + OAuthHelper.E_KEY), p.get("token"));
        // The time is in seconds, and with no offset it stays within 5 s of the local clock.
        assertTrue(Math.abs(Long.parseLong(p.get("time")) - System.currentTimeMillis() / 1000) < 5);
        // No "log" entry is added here.
        assertEquals(null, p.get("log"));
    }

    @Test
    public void authFailureAdoptsTheServerClockAndRetriesTwice() throws VolleyError {
        // The server clock is one hour ahead of the local clock.
        long serverTime = System.currentTimeMillis() + 3600 * 1000L;
        // The HTTP date format, in GMT, for the Date response header.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        NetworkResponse response = new NetworkResponse(401, new byte[0],
                Collections.singletonMap("Date", format.format(new Date(serverTime))), false);
        AuthFailureError error = new AuthFailureError(response);
        // As the test shows, this policy lets two auth failures retry.
        OAuthRetryPolicy policy = new OAuthRetryPolicy(5000, 2, 1.0f);

        // The first failure reads the Date header and stores the offset to the server clock.
        policy.retry(error);
        long time = Long.parseLong(OAuthHelper.getAuthParameters("s", "{}", "2.0", false).get("time"));
        // New parameters now carry the server's time, about one hour ahead.
        assertTrue(Math.abs(time - serverTime / 1000) < 5);

        policy.retry(error);
        try {
            // The third failure is thrown back as AuthFailureError rather than retried.
            policy.retry(error);
            fail("a third auth failure must end the request");
        } catch (AuthFailureError expected) {
        }
    }
}
