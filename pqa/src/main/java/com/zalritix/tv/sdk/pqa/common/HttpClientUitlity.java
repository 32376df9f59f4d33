/*
 * Sends SDK messages to the collection server by HTTP POST and wraps each reply in a MsgBean.
 * send_msg is the public entry point. It checks the shutdown and send_virtual flags in
 * MobConstants, optionally gzips the payload, and then calls send_msg_https_without_certificate
 * when send_ssl is set, or send_msg_http otherwise. Both paths use the single client from
 * getHttpClient. The request path is appended to MobConstants.getPreUrl(), which switches to the
 * https base only after MobConstants.setPreUrl runs with send_ssl set.
 */
package com.zalritix.tv.sdk.pqa.common;

import com.zalritix.tv.sdk.pqa.objects.MsgBean;

import java.nio.charset.UnsupportedCharsetException;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientUitlity {

	public static long paramleng = 256;

	private static final String CHARSET = HTTP.UTF_8;

	/**
	 * Shared client, built once by getHttpClient and reused by both send paths; nothing in this
	 * class resets it.
	 */
	private static HttpClient customerHttpClient;

	private HttpClientUitlity() {
	}

	/**
	 * 获取共享的HttpClient
	 */
	public static synchronized HttpClient getHttpClient() {
		// The method is synchronized, so concurrent first callers still create only one client,
		// and every later call returns that same instance.
		if (null == customerHttpClient) {
			// The timeouts set below are read from MobConstants only here, in milliseconds, so
			// setter calls made after the first request do not reach the shared client.
			HttpParams params = new BasicHttpParams();
			// 设置一些基本参数
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, CHARSET);
			// With expect-continue on, the client sends an Expect: 100-continue header and waits
			// for the server before it sends the body.
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpProtocolParams
			.setUserAgent(
					params,
					"Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) "
							+ "AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
			// 超时设置
			/* 从连接池中取连接的超时时间 */
			ConnManagerParams.setTimeout(params, MobConstants.getConn_pool_out_time());
			/* 连接超时 */
			HttpConnectionParams.setConnectionTimeout(params, MobConstants.getConn_out_time());
			/* 请求超时 */
			HttpConnectionParams.setSoTimeout(params, MobConstants.getResponse_out_time());
			// 设置我们的HttpClient支持HTTP和HTTPS两种模式
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http",
					PlainSocketFactory.getSocketFactory(), 80));
			// Requests to https URLs without an explicit port go to 443, and plain http ones go to
			// 80; the server base in MobConstants normally carries its own port.
			schReg.register(new Scheme("https",new EasySSLSocketFactory(), 443));
			// 使用线程安全的连接管理来创建HttpClient
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);
			// The thread-safe manager lets several threads run requests on this one client at the
			// same time.
			customerHttpClient = new DefaultHttpClient(conMgr, params);
		}
		return customerHttpClient;
	}

	/**
	 * Posts the form body "content=" + param to preUrl + pathUrl. It URL-decodes the reply, parses
	 * it as JSON and copies its "msg" field into the bean. The flag is true only for status 200.
	 * Any exception, such as a network error, a non-JSON body or a missing "msg" key, gives flag
	 * false and a msg of the form {"err": exception text}.
	 */
	private static MsgBean send_msg_http(String pathUrl, String param) {

		MsgBean msgBean = new MsgBean("");
		HttpClient httpClient = getHttpClient();
		HttpPost httpPost = new HttpPost(MobConstants.getPreUrl() + pathUrl);

		try {
			// param goes after "content=" exactly as passed; nothing here encodes it.
			StringEntity entity = new StringEntity("content=" + param, HTTP.UTF_8);
			entity.setContentType("application/x-www-form-urlencoded");
			httpPost.setEntity(entity);

			HttpResponse resp = httpClient.execute(httpPost);
			int code = resp.getStatusLine().getStatusCode();
			CommonUtil.printLog(MobConstants.log_flag, code + "");
			String rtnMsg = EntityUtils.toString(resp.getEntity());
			// The whole reply is decoded before JSON parsing, so '+' becomes a space and %XX
			// sequences become characters.
			rtnMsg = URLDecoder.decode(rtnMsg);
			JSONObject j = new JSONObject(rtnMsg);
			rtnMsg = j.get("msg").toString();
			CommonUtil.printLog(MobConstants.log_flag + " return", rtnMsg);
			// Status 400, 502, 503 and every other non-200 code all end the same way: flag false
			// with the server's msg. Only the log line is written before them.
			switch (code) {
			case 200:
				msgBean.setFlag(true);
				msgBean.setMsg(rtnMsg);
				break;
			case 400:
				CommonUtil.printLog("error", code + rtnMsg);
				msgBean.setFlag(false);
				msgBean.setMsg(rtnMsg);
				break;
			case 502:
			case 503:
				CommonUtil.printLog("error", code + rtnMsg);
				msgBean.setFlag(false);
				msgBean.setMsg(rtnMsg);
				break;
			default:
				CommonUtil.printLog("error", code + rtnMsg);
				msgBean.setFlag(false);
				msgBean.setMsg(rtnMsg);
				break;
			}
		} catch (Exception e) {
			// This fallback still returns a bean. Its msg is a JSON string holding the exception
			// text, so callers can read the failure in the same field they use for success.
			JSONObject j = new JSONObject();
			try {
				j.put("err", e.toString());
				String data = j.toString();
				msgBean.setFlag(false);
				msgBean.setMsg(data);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}

		}

		return msgBean;

	}

	/**
	 * Returns flag true with msg "shutdown", without any network call, when either shutdown or
	 * send_virtual is set. Otherwise it picks the https or http path. Any exception raised while
	 * doing so gives an empty MsgBean("").
	 */
	public static MsgBean send_msg(String pathUrl, String param) {
		MsgBean msgBean;
		if (MobConstants.shutdown) {
			msgBean = new MsgBean("");
			msgBean.setFlag(true);
			msgBean.setMsg("shutdown");
			return msgBean;
		}

		CommonUtil.printLog(MobConstants.log_flag + " post message", MobConstants.getPreUrl() + pathUrl + "?content=" + param);
		if (MobConstants.send_virtual) {
			msgBean = new MsgBean("");
			msgBean.setFlag(true);
			msgBean.setMsg("shutdown");
			return msgBean;
		}
		try {
			byte[] data = null;
			// If compression throws, data stays null and the https path falls back to the plain
			// "content=" body. The http path never uses data.
			if (MobConstants.compress_msg) {
				try {
					data = GZipUtil.compress(param.getBytes());
				} catch (Exception e) {
					CommonUtil.printLog("compress error", param);
				}
			}
			if (MobConstants.send_ssl) {
				String rnt = null;
				// The full URL is built here, while send_msg_http adds the prefix itself. rnt may
				// be null when the request fails, and it is then passed to MsgBean as is.
				rnt = send_msg_https_without_certificate(MobConstants.getPreUrl() + pathUrl, param, data);
				CommonUtil.printLog(MobConstants.log_flag + " return msg", rnt);
				msgBean = new MsgBean(rnt);
			} else {
				msgBean = send_msg_http(pathUrl, param);
			}

		} catch (Exception e) {
			CommonUtil.printLog("send msg error", e.toString());
			msgBean = new MsgBean("");
		}
		return msgBean;
	}

	/**
	 * Being static synchronized, this serialises all https sends on the class lock, the same lock
	 * getHttpClient uses. It returns the raw reply body, "no re" when the response has no entity,
	 * or null when the request or the read throws.
	 */
	private synchronized static String send_msg_https_without_certificate(String pathUrl, String param, byte[] data) {
		String rtnMsg = null;
		HttpClient httpClient = getHttpClient();
		HttpPost httpPost = new HttpPost(pathUrl);

		// The compressed bytes are sent as the whole body, without the "content=" prefix that the
		// uncompressed branch adds.
		if (MobConstants.compress_msg && data != null) {
			ByteArrayEntity entity = new ByteArrayEntity(data);
			entity.setContentEncoding("application/x-www-form-urlencoded");
			httpPost.setEntity(entity);

		} else {

			try {
				StringEntity entity = new StringEntity("content=" + param, HTTP.UTF_8);
				entity.setContentType("application/x-www-form-urlencoded");
				httpPost.setEntity(entity);
			} catch (UnsupportedCharsetException e1) {
				CommonUtil.printLog(MobConstants.log_flag + " err", e1.toString());
			}
		}

		try {
			HttpResponse resp = httpClient.execute(httpPost);
			if (resp.getEntity() == null) {
				rtnMsg = "no re";
			}else {
				rtnMsg = EntityUtils.toString(resp.getEntity());
			}
			CommonUtil.printLog(MobConstants.log_flag + " retrunMsg", rtnMsg);
		} catch (Exception e) {
			CommonUtil.printLog(MobConstants.log_flag + " err", e.toString());
		}
		return rtnMsg;
	}
}
