package tv.pelbevex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the content servers' stand-in (stubs/server). The shipped data file (data.json) and what the apps post while the server runs (playlists,
 * favourites, DIYs, follows, covers, photos, sign-ins). All answers are computed from these.
 */
final class Store {
    static final String API = "http://api.service.example";
    static final String IMAGES = "http://images.example:8080";
    static final String MEDIA = "http://media.example";

    final JsonObject data;
    private final AtomicInteger nextId = new AtomicInteger(50000);

    // music app state
    final Map<String, JsonObject> usersByPhone = new LinkedHashMap<>();
    final Map<String, JsonObject> userPlaylists = new LinkedHashMap<>();
    final Map<String, Set<String>> favSongs = new LinkedHashMap<>();
    final Map<String, Set<String>> favPlaylists = new LinkedHashMap<>();
    final Map<String, Set<String>> favSingers = new LinkedHashMap<>();
    final Map<String, List<JsonObject>> diys = new LinkedHashMap<>();
    final Map<String, Set<String>> attended = new LinkedHashMap<>();
    final Map<String, Integer> liveNumbers = new LinkedHashMap<>();
    // karaoke state
    final Set<String> follows = new LinkedHashSet<>();
    final List<JsonObject> covers = new ArrayList<>();
    final Map<String, List<JsonObject>> photos = new LinkedHashMap<>();
    /** "source:openid" of an outside sign-in (e.g. "taobao:123") to the phone key of its user. */
    final Map<String, String> openIds = new LinkedHashMap<>();

    Store() {
        data = JsonParser.parseReader(new InputStreamReader(
                Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonObject u : list("users")) usersByPhone.put(s(u, "phone"), u);
        for (JsonElement f : data.getAsJsonArray("follows")) {
            JsonArray pair = f.getAsJsonArray();
            follows.add(pair.get(0).getAsString() + ">" + pair.get(1).getAsString());
        }
        for (JsonObject c : list("covers")) covers.add(c.deepCopy());
        for (JsonObject ph : list("photos")) {
            photos.computeIfAbsent(s(ph, "account"), k -> new ArrayList<>()).add(MusicApi.obj("id", s(ph, "id"), "coverid", s(ph, "cover"),
                    "urlsmall", image("photo-small", s(ph, "id")), "urlsource", image("photo", s(ph, "id")),
                    "description", s(ph, "description"), "status", "1"));
        }
    }

    String newId() {
        return String.valueOf(nextId.incrementAndGet());
    }

    List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray a = data.getAsJsonArray(key);
        if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject find(String key, String id) {
        for (JsonObject o : list(key)) {
            if (id != null && id.equals(s(o, o.has("id") ? "id" : "uuid"))) return o;
        }
        return null;
    }

    List<JsonObject> songsOf(String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject song : list("songs")) if (value.equals(s(song, field))) out.add(song);
        return out;
    }

    List<JsonObject> songs(JsonArray ids) {
        List<JsonObject> out = new ArrayList<>();
        if (ids != null) for (JsonElement id : ids) {
            JsonObject song = find("songs", id.getAsString());
            if (song != null) out.add(song);
        }
        return out;
    }

    List<JsonObject> songs(Iterable<String> ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) a.add(id);
        return songs(a);
    }

    JsonObject userByIdentity(String identity) {
        for (JsonObject u : usersByPhone.values()) {
            if (identity.equals(s(u, "identity")) || identity.equals(s(u, "id")) || identity.equals(s(u, "phone"))
                    || identity.equals(s(u, "account"))) return u;
        }
        return null;
    }

    /** A phone number seen for the first time becomes a new user. */
    synchronized JsonObject userForPhone(String phone) {
        JsonObject u = usersByPhone.get(phone);
        if (u == null) {
            u = new JsonObject();
            String id = newId();
            u.addProperty("id", id);
            u.addProperty("identity", "9" + id);
            u.addProperty("phone", phone);
            u.addProperty("nickname", "User " + phone.substring(Math.max(0, phone.length() - 4)));
            u.addProperty("account", "A" + id);
            u.addProperty("gender", "0");
            usersByPhone.put(phone, u);
        }
        return u;
    }

    String singerName(String id) {
        JsonObject singer = find("singers", id);
        return singer == null ? "" : s(singer, "name");
    }

    /** Initials of a name's words, e.g. "Blue River" gives "BR". */
    static String initials(String name) {
        StringBuilder sb = new StringBuilder();
        for (String w : name.split("[^A-Za-z0-9]+")) if (!w.isEmpty()) sb.append(Character.toUpperCase(w.charAt(0)));
        return sb.toString();
    }

    static boolean matches(String text, String keyword) {
        return keyword == null || keyword.isEmpty()
                || text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    /** As the music app's search tip says: the keyword is the first letters of the name's words, or the name's beginning. */
    static boolean matchesFirstLetters(String text, String keyword) {
        return keyword == null || keyword.isEmpty() || initials(text).startsWith(keyword.toUpperCase(Locale.ROOT))
                || text.toLowerCase(Locale.ROOT).startsWith(keyword.toLowerCase(Locale.ROOT));
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String image(String kind, String id) {
        return IMAGES + "/img/" + kind + "/" + id + ".png";
    }

    /** The items of one page (page counted from 1). */
    static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) size = all.size() == 0 ? 1 : all.size();
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static int pages(int count, int size) {
        return size <= 0 ? 1 : (count + size - 1) / size;
    }
}
