package tv.pelbevex.migu.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The digest of the login signature (SignUtils). The code does not name its algorithm: SHA-256 of
 * the UTF-8 text as lower-case hex stands in, the digest and encoding AppUtils2 signs with. A
 * token signed any other way does not match, so the check refuses it.
 */
public class HashUtils {

    public static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return new HexEncoder().encode(digest.digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
