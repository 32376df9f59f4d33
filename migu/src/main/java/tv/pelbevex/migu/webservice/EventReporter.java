/*
 * Each public call queues one task on a shared single-thread executor and returns at once. The
 * task builds a query URL from the request fields, fetches it, and reports through the given
 * callback. The log, token and user calls share get, which turns any non-200 answer into an
 * IOException and maps the JSON body by field name into the nested response classes. download
 * streams the body to a file instead, reporting progress as it goes.
 */
package tv.pelbevex.migu.webservice;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.webservice.util.LogUtil;

/**
 * The app's calls to its server outside ApiRequests: user-action log events, the SSO ticket check
 * and the user behind it, and file downloads. They run one at a time on a worker thread, and the
 * callbacks are called on that thread. A result code of 0 means success.
 */
public class EventReporter {

    /**
     * Prefix of the log, token and user URLs; download takes a full URL of its own.
     */
    private static final String HOST = "http://api.service.example";

    /**
     * One thread, so tasks run strictly in the order they were queued: a long download holds back
     * every later log event and token check.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Shared by all get calls, which only ever run on the worker thread.
     */
    private static final Gson gson = new Gson();

    /** Which gallery a DIY photo set comes from. */
    public enum GalleryMode {
        SYSTEM_GALLERY, USER_GALLERY
    }

    /** One user action: its type and code, and the content (an id or URL) and name it concerns. */
    public static class LogEvent {
        public String prefix = "";
        public String type;
        public String code;
        public String content;
        public String name;

        public LogEvent(String type, String code, String content, String name) {
            this.type = type;
            this.code = code;
            this.content = content;
            this.name = name;
        }

        /**
         * Delegates to the four-argument constructor first, then overrides prefix.
         */
        public LogEvent(String prefix, String type, String code, String content, String name) {
            this(type, code, content, name);
            this.prefix = prefix;
        }
    }

    /**
     * Both fields go out as the query parameters of the same names.
     */
    public static class TokenRequest {
        public String version;
        public String token;

        public TokenRequest(String version, String token) {
            this.version = version;
            this.token = token;
        }
    }

    /**
     * Gson fills accessToken from the JSON field of that name; verifyToken treats a missing or
     * empty one as failure.
     */
    public static class TokenResponse {
        public String accessToken;
    }

    public interface TokenCallback {
        void onResult(int resultCode, TokenResponse response);
    }

    public static class UserInfoRequest {
        public String accessToken;

        public UserInfoRequest(String accessToken) {
            this.accessToken = accessToken;
        }
    }

    /** code "0" means no such user. */
    public static class UserInfo {
        public String code;
        public String userId;
        public String identityId;
        public String phone;
    }

    public interface UserInfoCallback {
        void onResult(int resultCode, UserInfo result);
    }

    /** An MV membership order, confirmed by the SMS code sent to the phone. */
    public static class OrderRequest {
        public String orderId;
        public String payType = "";
        public String amount = "";
        public String oprCode = "";
        public String valiCode;
        public String qudaoId;

        /**
         * The phone number is stored as orderId, and qudaoId is read from the application's
         * session tag when the request is built, not when it is sent.
         */
        public OrderRequest(String phone, String valiCode) {
            this.orderId = phone;
            this.valiCode = valiCode;
            this.qudaoId = MyApplication.getInstance().getSessionTag();
        }
    }

    public interface DownloadResultCallback {
        void onResult(int statusCode);
    }

    public interface DownloadProgressCallback {
        /** @param progress percent done, 0 to 100 */
        void onProgress(int progress);
    }

    /**
     * No callback: the answer is parsed into a plain Object and dropped. A failed send is only
     * logged, never retried.
     */
    public static void report(final LogEvent event) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Each value is URL-encoded, and a null field is sent as an empty parameter.
                String url = HOST + "/api/v3/log/event.json?prefix=" + encode(event.prefix) + "&type=" + encode(event.type)
                        + "&code=" + encode(event.code) + "&content=" + encode(event.content) + "&name=" + encode(event.name);
                try {
                    get(url, Object.class);
                } catch (IOException e) {
                    LogUtil.warn("log event %s/%s not sent: %s", event.type, event.code, e);
                }
            }
        });
    }

    /**
     * Same as report.
     */
    public static void log(LogEvent event) {
        report(event);
    }

    /**
     * Result 0 comes only with an answer holding a non-empty accessToken. Every other outcome, a
     * network error included, gives -1 and a null response.
     */
    public static void verifyToken(final TokenRequest request, final TokenCallback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                TokenResponse response = null;
                try {
                    response = get(HOST + "/uc/user/verifyToken?version=" + encode(request.version)
                            + "&token=" + encode(request.token), TokenResponse.class);
                } catch (IOException e) {
                    LogUtil.warn("verifyToken failed: %s", e);
                }
                // The null checks cover both a failed get and an answer without the field.
                boolean ok = response != null && response.accessToken != null && response.accessToken.length() > 0;
                callback.onResult(ok ? 0 : -1, ok ? response : null);
            }
        });
    }

    /**
     * Result 0 whenever the answer carries any code, "0" included, so callers must still check
     * code. On -1 the info passed may be null.
     */
    public static void getUserInfo(final UserInfoRequest request, final UserInfoCallback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                UserInfo info = null;
                try {
                    info = get(HOST + "/uc/user/getUserInfoByToken?accessToken=" + encode(request.accessToken), UserInfo.class);
                } catch (IOException e) {
                    LogUtil.warn("getUserInfo failed: %s", e);
                }
                callback.onResult(info != null && info.code != null ? 0 : -1, info);
            }
        });
    }

    /**
     * Saves url to file. The status is 0 once the whole file is saved, else the HTTP status or -1.
     */
    public static void download(final String url, final File file, final DownloadResultCallback resultCallback,
                                final DownloadProgressCallback progressCallback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Stays the HTTP status when it is not 200; in that case no progress is reported
                // and the file is never opened.
                int status;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    status = conn.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK) {
                        // getContentLength gives -1 when the server sends no length; progress then
                        // stays at 0 until the final 100.
                        long total = conn.getContentLength();
                        long done = 0;
                        // Starts at -1 so the first computed value, even 0, is always reported.
                        int percent = -1;
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            byte[] buf = new byte[8192];
                            for (int n; (n = in.read(buf)) != -1; ) {
                                out.write(buf, 0, n);
                                done += n;
                                // Done is a long so done * 100 cannot overflow. With total 20000:
                                // after 8192 bytes p is 40, after 16384 it is 81, and after 20000
                                // it is 100, which is held back here.
                                int p = total > 0 ? (int) (done * 100 / total) : 0;
                                // Reports only when the whole percent changes, and withholds 100
                                // until the streams are closed.
                                if (p != percent && p < 100) {
                                    percent = p;
                                    progressCallback.onProgress(p);
                                }
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                        // Sent once the file is fully written and closed.
                        progressCallback.onProgress(100);
                        status = 0;
                    }
                } catch (IOException e) {
                    LogUtil.warn("download of %s failed: %s", url, e);
                    // An I/O error gives -1 even if part of the file was already written.
                    status = -1;
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Called once the connection is closed, on the worker thread.
                resultCallback.onResult(status);
            }
        });
    }

    private static <T> T get(String url, Class<T> type) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Set before getResponseCode, which is the call that opens the connection.
            conn.setRequestProperty("Accept", "application/json");
            // A non-200 status becomes an IOException, so callers handle it the same way as a
            // network failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
            try {
                return gson.fromJson(reader, type);
            } finally {
                reader.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * UTF-8 form encoding, so a space becomes '+'; null is sent as an empty value.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
