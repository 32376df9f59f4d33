/*
 * Before each test a local HttpServer is bound with three handlers, and after it the server is
 * stopped. Each test enqueues a JsonRequest2 on the RequestManager singleton and runs the main
 * looper until one of the listeners stores into result or error. The handlers share one counter,
 * so a test can tell whether a request reached the network.
 */
package tv.pelbevex.migu.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import tv.pelbevex.migu.Screens;
import tv.pelbevex.migu.newappui.entity.SplashPicture;
import tv.pelbevex.migu.webservice.entry.LatestVersionEntry;
import tv.pelbevex.migu.webservice.net.ApiError;
import tv.pelbevex.migu.webservice.net.Listeners;
import tv.pelbevex.migu.webservice.net.request.JsonRequest2;

/**
 * The music app's requests as ApiRequests makes them: a JsonRequest2 with its JSON headers, queued on
 * RequestManager, answered by a server on this machine under the code's host name, parsed into the
 * entry class and handed to the listener on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
// the request layer alone, below ApiRequests, without MyApplication's start
@Config(application = android.app.Application.class)
public class RequestManagerTest {

    /**
     * These headers go with the gzip and the error request. The cache test sends none.
     */
    private static final Map<String, String> JSON_HEADERS = new HashMap<String, String>();
    static {
        JSON_HEADERS.put("Accept", "application/json");
        JSON_HEADERS.put("Accept-Encoding", "gzip,deflate");
    }

    private HttpServer server;
    /**
     * Counts requests across all three handlers. JUnit makes a new instance per test, so it starts
     * at 0 each time.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Written on the server's thread and read on the test thread, hence volatile.
     */
    private volatile String acceptEncoding;
    /**
     * result and error are set by the listeners on the main looper, which Robolectric runs on the
     * test thread.
     */
    private Object result;
    private ApiError error;

    @Before
    public void startServer() throws Exception {
        server = bind();
        // Answers gzip-compressed JSON marked Content-Encoding gzip, so the request layer must
        // inflate it before parsing. The handler also records the Accept-Encoding the client sent.
        server.createContext("/api/v3/versions/channels/014B000/12/mac", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                hits.incrementAndGet();
                acceptEncoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
                byte[] body = gzip("{\"version\":{\"DOWNLOADURL\":\"http://api.service.example/app.apk\","
                        + "\"VERSIONNAME\":\"2.1\",\"VERSIONID\":21}}");
                exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
                // The length is the compressed byte count, not the length of the JSON text.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        // Plain JSON with neither Content-Type nor Content-Encoding set.
        server.createContext("/api/v2/tag/list", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                hits.incrementAndGet();
                byte[] body = "{\"imageUrl\":\"http://images.example:8080/splash.png\"}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.createContext("/api/v3/initPhoto/image-url.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                hits.incrementAndGet();
                // A length of -1 sends the 500 with no body.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 releases port 80 at once for the next test's bind.
        server.stop(0);
    }

    @Test
    public void gzipAnswerIsParsedIntoTheEntryAndReachesTheListener() {
        enqueue(new JsonRequest2<LatestVersionEntry>("http://api.service.example/api/v3/versions/channels/014B000/12/mac",
                LatestVersionEntry.class, JSON_HEADERS, this.<LatestVersionEntry>success(), failure()), false);

        LatestVersionEntry entry = (LatestVersionEntry) await();
        assertEquals("gzip,deflate", acceptEncoding);
        assertEquals(21, entry.version.VERSIONID);
        assertEquals("2.1", entry.version.VERSIONNAME);
        // The body has no oper_code, so the expected "1" does not come from the JSON.
        assertEquals("1", entry.oper_code);
    }

    @Test
    public void answerWithACacheTimeIsServedFromTheCacheTheSecondTime() {
        String url = "http://api.service.example/api/v2/tag/list";
        JsonRequest2<SplashPicture> first = new JsonRequest2<SplashPicture>(url, SplashPicture.class,
                this.<SplashPicture>success(), failure());
        // 24 * 60 gives 1440, in the unit setCacheTime takes. The first request is enqueued
        // through the one-argument overload.
        first.setCacheTime(24 * 60L);
        RequestManager.getInstance(RuntimeEnvironment.getApplication()).enqueue(first);
        assertEquals("http://images.example:8080/splash.png", ((SplashPicture) await()).imageUrl);

        // Cleared so that await waits for the second answer instead of returning the first at
        // once.
        result = null;
        JsonRequest2<SplashPicture> second = new JsonRequest2<SplashPicture>(url, SplashPicture.class,
                this.<SplashPicture>success(), failure());
        RequestManager.getInstance(RuntimeEnvironment.getApplication()).enqueue(second);
        assertEquals("http://images.example:8080/splash.png", ((SplashPicture) await()).imageUrl);
        // A single hit shows that the second answer came without reaching the server.
        assertEquals(1, hits.get());
    }

    @Test
    public void serverErrorReachesTheErrorListener() {
        enqueue(new JsonRequest2<SplashPicture>("http://api.service.example/api/v3/initPhoto/image-url.json",
                SplashPicture.class, JSON_HEADERS, this.<SplashPicture>success(), failure()), false);

        // This test loops itself rather than calling await, because await fails whenever error is
        // set.
        long end = System.currentTimeMillis() + Screens.WAIT_MS;
        while (error == null && result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(result);
        assertNotNull(error);
        assertNotNull(error.getMessage());
    }

    /**
     * Every caller here passes false.
     */
    private void enqueue(JsonRequest2<?> request, boolean cache) {
        RequestManager.getInstance(RuntimeEnvironment.getApplication()).enqueue(request, cache);
    }

    /**
     * Generic so one result field can take any entry type. Callers cast what await returns.
     */
    private <T> Listeners.SuccessListener<T> success() {
        return new Listeners.SuccessListener<T>() {
            @Override
            public void onResponse(T response) {
                result = response;
            }
        };
    }

    private Listeners.ErrorListener failure() {
        return new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ApiError ae) {
                error = ae;
            }
        };
    }

    /** Idles the main looper, where Volley delivers, until the answer is there. */
    private Object await() {
        // The loop ends on an answer, an error or the WAIT_MS deadline, whichever comes first.
        long end = System.currentTimeMillis() + Screens.WAIT_MS;
        while (result == null && error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Gives Volley's network threads a chance to run between idles.
            Thread.yield();
        }
        // The error's message becomes the failure text, so a failed request shows why.
        assertNull(error == null ? null : error.getMessage(), error);
        assertNotNull(result);
        return result;
    }

    /** Port 80 as the URLs name it; waits while another run on this machine holds it. */
    private static HttpServer bind() throws Exception {
        // Retries every 200 ms. After 601 sleeps, about two minutes, the next BindException is
        // thrown.
        for (int tries = 0; ; tries++) {
            try {
                // A backlog of 0 lets HttpServer use the system default.
                return HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            } catch (BindException e) {
                if (tries > 600) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    private static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(text.getBytes("UTF-8"));
        // close writes the gzip trailer, so it must come before toByteArray or the bytes would be
        // truncated.
        gzip.close();
        return out.toByteArray();
    }
}
