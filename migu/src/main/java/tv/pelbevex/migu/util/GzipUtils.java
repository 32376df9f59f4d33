/*
 * Inflates a gzip-compressed byte array in memory. It reads through GZIPInputStream in 1024-byte
 * chunks into a growing buffer and closes every stream afterwards with closeQuietly.
 */
package tv.pelbevex.migu.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtils {

    /**
     * 数据进行解压
     */
    public static byte[] decompress(byte[] compressed) {
    	byte[] decompressedData = null;
        // Null or empty input yields an empty array instead of an exception.
        if (compressed == null || compressed.length==0) {
            return new byte[0];
        }
        ByteArrayInputStream bis = new ByteArrayInputStream(compressed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPInputStream gunzip = null;
        try {
            gunzip = new GZIPInputStream(bis);
            byte[] buf = new byte[1024];
            int len;
            while ((len = gunzip.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            decompressedData = out.toByteArray();
            return decompressedData;
        } catch (IOException e) {
            e.printStackTrace();
            // Bad or truncated gzip data comes out as an unchecked IllegalArgumentException that
            // wraps the IOException.
            throw new IllegalArgumentException("Input is not valid gzip data", e);
        } finally {
            closeQuietly(gunzip);
            closeQuietly(bis);
            closeQuietly(out);
        }
    }


    
    /**
     * Null is skipped and close failures are only printed, so cleanup in finally never replaces
     * the method's own result or exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }


}
