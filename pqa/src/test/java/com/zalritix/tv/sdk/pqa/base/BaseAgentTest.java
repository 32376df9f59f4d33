/*
 * Tests the SDK's agents end to end against a JDK HttpServer on the loopback address, created once
 * and shared by every test. The server records each request's path and JSON body in a queue and
 * answers with the status a test set for that path. Tests drive MusicAgent or KaraokeAgent and
 * then take posts from the queue with next. idle blocks until BaseAgent.handler has drained, so
 * saved logs and sessions can be checked after asynchronous work. setUp clears the queue and the
 * statuses after idling, so each test sees only its own posts.
 */
package com.zalritix.tv.sdk.pqa.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.zalritix.tv.sdk.pqa.KaraokeAgent;
import com.zalritix.tv.sdk.pqa.MusicAgent;
import com.zalritix.tv.sdk.pqa.common.CommonUtil;
import com.zalritix.tv.sdk.pqa.common.MobConstants;
import com.zalritix.tv.sdk.pqa.objects.BindUserBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The SDK against a server on this machine, reached through the setting pqa.server. */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE)
public class BaseAgentTest {
    /**
     * Static so that one server and one port last across all tests; setUp creates it only while it
     * is null.
     */
    private static HttpServer server;
    /** Each post the server took: its path and the JSON of its content. */
    private static final BlockingQueue<Object[]> posts = new LinkedBlockingQueue<>();
    /** HTTP status the server answers for a path; 200 when not set. */
    private static final Map<String, Integer> status = new ConcurrentHashMap<>();

    private Application app;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port, and a backlog of 0 takes the system
            // default.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                String path = exchange.getRequestURI().getPath();
                String content = body.toString(StandardCharsets.UTF_8.name());
                try {
                    // Bodies are form-style "content=<json>"; a body that is shorter, lacks the
                    // prefix or is not JSON is recorded as an empty object, so next still sees a
                    // post to that path.
                    posts.add(new Object[] {path, new JSONObject(content.substring("content=".length()))});
                } catch (Exception e) {
                    posts.add(new Object[] {path, new JSONObject()});
                }
                int code = status.getOrDefault(path, 200);
                // The body also carries the outcome: flag "1" with 200, and flag "0" with any
                // other status.
                byte[] answer = (code == 200 ? "{\"flag\":\"1\",\"msg\":\"ok\"}" : "{\"flag\":\"0\",\"msg\":\"busy\"}")
                        .getBytes(StandardCharsets.UTF_8);
                // The length is the exact byte count, so the client reads a fixed-length answer.
                exchange.sendResponseHeaders(code, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            });
            server.start();
            // Set once, with the chosen port, before any agent runs in this JVM.
            System.setProperty("pqa.server", "127.0.0.1:" + server.getAddress().getPort());
        }
        app = RuntimeEnvironment.getApplication();
        // Idling first lets posts from the previous test reach the queue, so the clears below drop
        // them instead of leaving them for next.
        idle();
        posts.clear();
        status.clear();
    }

    /** Waits until the SDK's thread has run all it was given (tasks that post tasks included). */
    private static void idle() throws InterruptedException {
        // Each round waits for everything queued ahead of its latch; the later rounds also catch
        // tasks that those tasks posted in turn.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            BaseAgent.handler.post(done::countDown);
            assertTrue(done.await(20, TimeUnit.SECONDS));
        }
    }

    /** The next post to path, skipping others. */
    private static JSONObject next(String path) throws InterruptedException {
        while (true) {
            // Waits up to 20 s for each post; posts to other paths are dropped for good, so the
            // order of calls to next must match the order the SDK sends in.
            Object[] post = posts.poll(20, TimeUnit.SECONDS);
            assertNotNull("no post to " + path, post);
            // The server sees the full request path, which starts with /pqa before the SDK's
            // relative URL.
            if (post[0].equals("/pqa" + path)) {
                return (JSONObject) post[1];
            }
        }
    }

    private static String savedLogs(Context context) {
        String name = CommonUtil.getLogFileName(context);
        // The log text is stored under a key equal to the preferences file name; an empty string
        // means nothing is saved.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(name, "");
    }

    @Test
    public void initPostsClientData() throws Exception {
        KaraokeAgent.init(app, "2", 7, ":remote");

        // Because next discards posts to other paths, the online-config post must come before the
        // client-data post, or this wait would skip it.
        JSONObject config = next(MobConstants.onlineConfigUrl);
        assertEquals("2", config.getString("appkey"));
        JSONObject client = next(MobConstants.clientDataUrl);
        assertEquals("2", client.getString("appkey"));
        assertEquals("7", client.getString("chan_id"));
        assertEquals(CommonUtil.getDeviceID(app), client.getString("device_id"));
        assertEquals(MobConstants.session_id_map.get("2"), client.getString("session_id"));
        // A session id is 32 characters long, e.g. 32 hex digits.
        assertEquals(32, client.getString("session_id").length());
        assertEquals("0.21", client.getString("sdk_version"));
        assertEquals(2, client.getInt("sdk_device"));
        assertEquals("android", client.getString("platform"));
    }

    @Test
    public void crashReportCarriesTheAppKeyAndSession() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        MobConstants.setOnError(true);
        // Reset before and after so that init here, and in later tests, starts from the same
        // static state.
        BaseAgent.first_flag = "";
        try {
            MusicAgent.init(app, "1");
            idle();
            // the report thread ends in Looper.loop(), as the process is not killed here
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

            // The handler called above is whatever default init left installed; the report must
            // name the app key and the session init opened.
            JSONObject report = next(MobConstants.errorUrl);
            assertEquals("boom", report.getString("error_name"));
            assertEquals("1", report.getString("appkey"));
            assertEquals(MobConstants.session_id_map.get("1"), report.getString("session_id"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            MobConstants.setOnError(false);
            BaseAgent.first_flag = "";
        }
    }

    @Test
    public void failedEventIsKeptUntilAnUploadSucceeds() throws Exception {
        // A 503 on the event URL makes the direct send fail, so the SDK must keep the event in its
        // saved logs.
        status.put("/pqa" + MobConstants.eventUrl, 503);
        MusicAgent.onEvent(app, "event_play", "song");
        assertEquals("event_play", next(MobConstants.eventUrl).getString("event_id"));
        idle();
        assertTrue(savedLogs(app).contains("event_play"));

        // A failed upload must leave the saved event in place.
        status.put("/pqa" + MobConstants.uploadUrl, 503);
        BaseAgent.uploadAllLog("", app);
        next(MobConstants.uploadUrl);
        assertTrue(savedLogs(app).contains("event_play"));

        status.clear();
        BaseAgent.uploadAllLog("", app);
        JSONArray events = next(MobConstants.uploadUrl).getJSONArray("eventInfo");
        // The stored event is checked as the last entry of eventInfo, with its label kept.
        assertEquals("event_play", events.getJSONObject(events.length() - 1).getString("event_id"));
        assertEquals("song", events.getJSONObject(events.length() - 1).getString("event_label"));
        assertFalse(savedLogs(app).contains("event_play"));

        BaseAgent.uploadAllLog("", app);
        // With the log emptied by the successful upload, a further upload posts nothing within a
        // second.
        assertNull(posts.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void bindUserKeepsTheCallersOrder() throws Exception {
        // callers pass id, phone, name (LoginActivity, ThirdPartyLog)
        MusicAgent.onBindUser(app, "u1", "13800000000", "alice", 201, 1);

        JSONObject login = next(MobConstants.eventUrl);
        assertEquals("sys_event_login", login.getString("event_id"));
        assertEquals(1, login.getInt("sys"));
        // The phone and the name land in event_map under their own keys, so a swapped argument
        // order would fail here.
        assertEquals("13800000000", login.getJSONObject("event_map").getString("u_phone"));
        assertEquals("alice", login.getJSONObject("event_map").getString("u_name"));
        BindUserBean user = MusicAgent.getBindUser(app);
        assertEquals("u1", user.getU_id());
        assertEquals("13800000000", user.getU_phone());
        assertEquals(201, user.getLogin_type());

        MusicAgent.onUnBindUser(app);
        assertEquals("sys_event_logout", next(MobConstants.eventUrl).getString("event_id"));
        // After unbinding, the stored user is gone.
        assertNull(MusicAgent.getBindUser(app));
    }

    @Test
    public void timedEventCarriesItsDurationAndNeedsItsBegin() throws Exception {
        // An end with no matching begin must send nothing; the final poll checks that only one
        // event arrived.
        MusicAgent.onEventEnd(app, "event_play");
        MusicAgent.onEventBegin(app, "event_play");
        // The 50 ms sleep gives a lower bound for the duration measured from begin to end.
        Thread.sleep(50);
        HashMap<String, String> map = new HashMap<>();
        map.put("play_rate", "100");
        MusicAgent.onEventEnd(app, "event_play", map);

        JSONObject event = next(MobConstants.eventUrl);
        assertTrue(event.getLong("duration") >= 50);
        assertEquals("100", event.getJSONObject("event_map").getString("play_rate"));
        idle();
        assertNull(posts.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void sessionRenewsOnlyAfterTheAppWasLeftWithNoPage() throws Exception {
        // A timeout of 0 s makes any gap renew the session, so only the rule "no page open" keeps
        // it alive.
        MobConstants.setSession_second(0);
        MusicAgent.onPageStart(app, "home");
        String session = MobConstants.session_id_map.get("");
        MusicAgent.onPageStart(app, "list");
        MusicAgent.onPageEnd(app, "home");
        idle();
        Thread.sleep(5);
        MusicAgent.onPageStart(app, "player");
        // "list" was still open when "home" ended, so the session survives the gap.
        assertEquals(session, MobConstants.session_id_map.get(""));
        assertEquals("home", next(MobConstants.activityUrl).getString("page_id"));

        MusicAgent.onPageEnd(app, "list");
        MusicAgent.onPageEnd(app, "player");
        idle();
        Thread.sleep(5);
        MusicAgent.onPageStart(app, "home");
        // Every page had ended before the gap, so starting "home" again opens a new session.
        assertFalse(session.equals(MobConstants.session_id_map.get("")));
        MobConstants.setSession_second(30);
    }
}
