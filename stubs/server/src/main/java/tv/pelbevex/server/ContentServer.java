package tv.pelbevex.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the content servers the apps talk to, which can't be had: the music app's API
 * (ApiRequests and the URLs it hands out), the karaoke server's /do and /do_file, the analytics
 * upload, and the images, play files and lyrics behind the URLs in the answers. It listens on
 * 127.0.0.1 at the ports the apps' URLs name; the host names reach it through stubs/hosts.
 * Start alone with main, or in-process with {@link #start()}.
 */
public final class ContentServer {
    /** 80: API hosts and karaoke; 8080: images; 8089: song URL lookup; 1100: live address; 9002: analytics. */
    public static final int[] PORTS = {80, 8080, 8089, 1100, 9002};

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private static ContentServer running;

    final Store store = new Store();
    final MusicApi music = new MusicApi(store);
    final KtvApi ktv = new KtvApi(store);
    final Analytics analytics = new Analytics();
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "content-server");
        t.setDaemon(true);
        return t;
    });

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("content server listening on 127.0.0.1 ports 80, 8080, 8089, 1100, 9002");
    }

    /** Starts all listeners once per JVM; later calls return the running server. */
    public static synchronized ContentServer start() throws IOException {
        if (running == null) {
            ContentServer s = new ContentServer();
            for (int port : PORTS) {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
                server.createContext("/", s::serve);
                server.setExecutor(s.pool);
                server.start();
                s.servers.add(server);
            }
            running = s;
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            for (HttpServer server : running.servers) server.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    /** The analytics uploads received so far, oldest first, as JSON text ({@code [{path, content}]}). */
    public String analyticsReceived() {
        return GSON.toJson(analytics.received());
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex);
            String p = req.path;
            if (p.equals("/do") || p.equals("/do_file")) {
                String answer = ktv.handle(req);
                if (answer == null) {
                    send(ex, 401, "text/plain", "token or time refused".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=UTF-8", answer.getBytes(StandardCharsets.UTF_8));
                }
            } else if (p.startsWith("/pqa/") || p.startsWith("/api/v2/errorLog")) {
                send(ex, 200, "application/json; charset=UTF-8", analytics.handle(req).getBytes(StandardCharsets.UTF_8));
            } else if (p.matches(".*\\.(png|jpg|jpeg|gif)$") || p.equals("/wangwang/headshow.htm")) {
                send(ex, 200, "image/png", Media.png(p));
            } else if (p.equals("/mobile")) {
                // the karaoke server's mobileurl: the box's picture to scan, told apart by its stbid
                send(ex, 200, "image/png", Media.png(p + "?" + req.get("stbid", "")));
            } else if (p.startsWith("/media/")) {
                send(ex, 200, "audio/wav", Media.wav(p));
            } else if (p.startsWith("/market/")) {
                String page = null;
                for (JsonObject m : store.list("markets")) {
                    for (com.google.gson.JsonElement e : m.getAsJsonArray("items")) {
                        JsonObject it = e.getAsJsonObject();
                        if (p.equals(Store.s(it, "web"))) {
                            page = "<html><body><h1>" + Store.s(it, "name") + "</h1><p>" + Store.s(it, "date") + "</p></body></html>";
                        }
                    }
                }
                send(ex, page == null ? 404 : 200, "text/html; charset=UTF-8", page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8));
            } else if (p.startsWith("/lyrics/")) {
                JsonObject song = store.find("songs", req.part(1).replace(".lrc", ""));
                if (song == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "text/plain; charset=UTF-8", Media.lrc(song).getBytes(StandardCharsets.UTF_8));
                }
            } else {
                JsonObject answer = music.handle(req);
                if (answer == null) {
                    send(ex, 404, "application/json; charset=UTF-8",
                            "{\"oper_code\":\"0\",\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, MusicApi.isOrder(req) ? 402 : 200, "application/json; charset=UTF-8",
                            GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
