package tv.pelbevex.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the content servers' stand-in (stubs/server). The analytics SDK's collector: keeps every upload (path and its "content" JSON) so a test can
 * read what was received, here or by GET /pqa/received. Crash reports sent to /api/v2/errorLog
 * are kept the same way.
 */
final class Analytics {
    private final List<JsonObject> received = new ArrayList<>();

    synchronized List<JsonObject> received() {
        return new ArrayList<>(received);
    }

    synchronized String handle(Req req) {
        if (req.path.endsWith("/received")) {
            return ContentServer.GSON.toJson(received);
        }
        // The SDK posts "content=" and the JSON as it is, not url-encoded; GET sends it in the query.
        String raw = req.text();
        String content = raw.startsWith("content=") ? raw.substring(8) : req.get("content", raw);
        JsonObject entry = new JsonObject();
        entry.addProperty("path", req.path);
        entry.addProperty("content", content);
        received.add(entry);
        JsonObject answer = new JsonObject();
        if (content.isEmpty()) {
            answer.addProperty("flag", "0");
            answer.addProperty("msg", "empty content");
        } else if (req.path.endsWith("/getOlConfig")) {
            // No change to the SDK's settings: it keeps sending over plain HTTP.
            answer.addProperty("flag", "1");
            answer.addProperty("msg", "{}");
        } else {
            answer.addProperty("flag", "1");
            answer.addProperty("msg", "received " + received.size());
        }
        return answer.toString();
    }
}
