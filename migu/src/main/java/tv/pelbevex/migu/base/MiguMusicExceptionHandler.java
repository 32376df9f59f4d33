/*
 * Builds a crash record from the throwable and device and build details, serializes it with Gson,
 * and URL-encodes it into the query of a GET request sent on a new thread. The constructor
 * captures whatever default handler is installed at that moment, so creating the instance before
 * installing it keeps the previous handler for chaining. Whatever the send outcome, that captured
 * handler then receives the original thread and throwable.
 */
package tv.pelbevex.migu.base;

import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.util.AppUtils2;

/**
 * Uncaught-exception handler that logs the stack trace, sends a JSON crash report in a GET query
 * string and then hands the exception to the default handler it replaced.
 */
public class MiguMusicExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final static String TAG = "CrashHandler";
    private static final String URL_CRASH_GET = "http://crashlog.example/api/v2/errorLog?content=";

    private Thread.UncaughtExceptionHandler mDefaultUEH;
    public MiguMusicExceptionHandler() {
        super();
        mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        // Printing into a StringWriter gives the full trace, causes included, as one string for a
        // single log entry.
        throwable.printStackTrace(printWriter);
        String stacktrace = result.toString();
        com.orhanobut.logger.Logger.e(stacktrace);

        CrashInfo crashInfo = composeCrashInfo(throwable);

        String crashInfoJson = new Gson().toJson(crashInfo);
        // The one-argument URLEncoder.encode uses the platform default charset, and the whole
        // JSON, stack frames included, goes into the query string.
        final String url = URL_CRASH_GET + URLEncoder.encode(crashInfoJson);
        // Sent off the crashing thread; the saved default handler runs once the send is over.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendCrashInfo(url, new CrashSendCallback() {
                    @Override
                    public void onComplete() {
                        // This runs on the sender thread, after sendCrashInfo has returned, not on
                        // the thread that crashed.
                        mDefaultUEH.uncaughtException(thread, throwable);
                    }
                });
            }
        }).start();
    }

    private CrashInfo composeCrashInfo(Throwable throwable) {
        CrashInfo crashInfo = new CrashInfo();
        crashInfo.deviceId = AppUtils2.getVersionCode() + "";
        crashInfo.channelId = AppUtils2.getVersionName();
        crashInfo.accountId = MyApplication.getInstance().getSessionTag();
        crashInfo.errorMessage = throwable.getMessage();
        crashInfo.osVersion = Build.VERSION.RELEASE;
        crashInfo.manufacturer = Build.MANUFACTURER;
        // Gson serializes each StackTraceElement through its fields, so every frame becomes a
        // nested JSON object.
        crashInfo.stackTrace = throwable.getStackTrace();
        crashInfo.model = Build.MODEL;
        // SimpleDateFormat with only a pattern uses the device's default locale and time zone, and
        // the output has no zone marker.
        crashInfo.timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date());

        crashInfo.appVersion = AppUtils2.getLocalMacAddress();
        return crashInfo;
    }

    private void sendCrashInfo(String url, CrashSendCallback callback) {
        try {
            HttpGet httpGet = new HttpGet(url);
            BasicHttpParams httpParams = new BasicHttpParams();
            /**设置超时时间为3秒*/
            HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
            // Both the connect wait and the read wait are bounded, which limits how long the crash
            // chain blocks on each of those stages.
            HttpConnectionParams.setSoTimeout(httpParams, 3000);
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            // Only a 200 response has its body read and logged; any other status logs only an
            // error line.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String entity = EntityUtils.toString(httpResponse.getEntity());
                Log.d(TAG,entity );
            } else {
                Log.e(TAG,"http get error" );
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block fires the callback after success, a non-200 status or an exception
            // alike, so chaining never depends on the network.
            if (callback != null) callback.onComplete();
        }
    }

    public interface CrashSendCallback {
        void onComplete();
    }

    /**
     * Plain holder for Gson, whose field names become the JSON keys.
     */
    public static class CrashInfo {
        public String deviceId;
        public String channelId;
        public String accountId;
        public String errorMessage;
        public String osVersion;
        public String manufacturer;
        public StackTraceElement[] stackTrace;
        public String model;
        public String timestamp;
        public String appVersion;
    }
}
