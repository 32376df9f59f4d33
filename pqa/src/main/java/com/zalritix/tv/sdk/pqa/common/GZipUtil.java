/*
 * Compresses and decompresses whole byte arrays with gzip: each public method wraps the array in
 * in-memory streams and copies it through a private stream helper in BUFFER-sized chunks.
 * Exceptions propagate to the caller, and the in-memory streams are closed in finally blocks.
 */
package com.zalritix.tv.sdk.pqa.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip压缩、解压缩
 */
public abstract class GZipUtil {

	/**
	 * Chunk size used when copying; it affects the number of reads, not the output.
	 */
	public static final int BUFFER = 1024;

	/**
	 * 压缩gz
	 * 
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static byte[] compress(byte[] data) throws Exception {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte[] output = null;

		try {
			compress(bais, baos);
			// toByteArray runs after the helper has closed the gzip stream, which also closes
			// baos; closing a ByteArrayOutputStream has no effect, so the bytes are still
			// available.
			output = baos.toByteArray();
			baos.flush();
		} finally {
			baos.close();
			bais.close();
		}
		return output;
	}

	/**
	 * GZIPOutputStream 可以对文件进行压缩
	 * 
	 * @param is
	 * @param os
	 * @throws Exception
	 */
	private static void compress(InputStream is, OutputStream os)
			throws Exception {
		GZIPOutputStream gos = null;

		try {
			gos = new GZIPOutputStream(os);

			int count;
			byte data[] = new byte[BUFFER];
			while ((count = is.read(data, 0, BUFFER)) != -1) {
				gos.write(data, 0, count);
			}
			// 必须要调用该方法，否则压缩时不全
			gos.finish();
			// finish has already written the gzip trailer; close in the finally block releases the
			// stream even if a write throws.
			gos.flush();
		} finally {
			if (gos != null) {
				gos.close();
			}
		}
	}

	/**
	 * 解压缩
	 */
	public static byte[] decompress(byte[] data) throws Exception {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte[] output = null;

		try {
			// Throws if the data is not valid gzip; output is then never returned.
			decompress(bais, baos);
			output = baos.toByteArray();
			baos.flush();
		} finally {
			baos.close();
			bais.close();
		}

		return output;
	}

	/**
	 * GZIPInputStream 对文件进行解压缩
	 * 
	 * @param is
	 * @param os
	 * @throws Exception
	 */
	private static void decompress(InputStream is, OutputStream os)
			throws Exception {
		GZIPInputStream gis = null;

		try {
			gis = new GZIPInputStream(is);

			int count;
			byte data[] = new byte[BUFFER];
			// Reads until the gzip stream reports end of data, so the output can be much larger
			// than the input.
			while ((count = gis.read(data, 0, BUFFER)) != -1) {
				os.write(data, 0, count);
			}
		} finally {
			if (gis != null) {
				gis.close();
			}
		}
	}

}
