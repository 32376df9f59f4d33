/*
 * Answers the music app's requests by sending each path prefix in handle to a handler, holding the
 * Store's lock for the whole call while the handlers read and change the favourite, playlist, DIY,
 * attendance and live-count maps kept on it. Each branch builds a Gson object through obj, arr and
 * ok: ok puts oper_code "1" and an empty message first, and fail gives oper_code "0" with the
 * reason. A null answer means no handler knows the path. Media and image URLs come from the
 * Store's MEDIA and API bases and its image helper. Phone numbers that asked getCode for a code
 * are kept per instance, and checkCodeLogin accepts only those.
 */
package tv.pelbevex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static tv.pelbevex.server.Store.API;
import static tv.pelbevex.server.Store.MEDIA;
import static tv.pelbevex.server.Store.image;
import static tv.pelbevex.server.Store.s;

/**
 * Part of the content servers' stand-in (stubs/server). The music app's API: every path of its ApiRequests and of the URLs the answers hand out, each
 * answered in the shape of the entry class the app parses it into (oper_code "1" is success,
 * "0" failure). Orders and payment answer unpaid; sign-in by SMS code takes {@link #SMS_CODE}.
 */
final class MusicApi {
    /** The code the SMS sign-in stand-in takes, for every phone number that asked for one. */
    static final String SMS_CODE = "123456";

    private final Store store;
    private final Set<String> codesSent = new LinkedHashSet<>();

    MusicApi(Store store) {
        this.store = store;
    }

    /** The answer for a request, or null when no such path exists. */
    JsonObject handle(Req r) {
        synchronized (store) {
            String p = r.path;
            String[] a = r.parts;
            if (p.startsWith("/api/v3/") || p.startsWith("/api/v2/")) return api(r, Arrays.copyOfRange(a, 2, a.length));
            if (p.startsWith("/uc/user/")) return user(r, a);
            if (p.startsWith("/uc/playList/")) return playlist(r, a);
            if (p.startsWith("/pe/")) return pe(r, a);
            if (p.startsWith("/search/v3/")) return search(r, a[2]);
            if (p.startsWith("/data/v3/")) return data(r, a);
            if (p.equals("/AEPReqAdapter/getPlayUrl4M")) return liveAddress(r);
            if (p.equals("/MusicPlatformInterface2/getmusicurl.jsp")) {
                JsonObject song = store.find("songs", r.get("musicCode", ""));
                return song == null ? fail("no such song") : ok("url", songUrl(song, "NQ"));
            }
            return null;
        }
    }

    /** An order or payment: refused as unpaid, with the status 402 (Payment Required), which the app's requests take as a failure. */
    static boolean isOrder(Req r) {
        return r.path.matches("/api/v3/(order-mv|order-tone|present-tone|open-tone)/.*");
    }

    // ---- /api/v3/... and /api/v2/tag/list
    private JsonObject api(Req r, String[] a) {
        if (a.length == 0) return null;
        String p = String.join("/", a);
        String last = a[a.length - 1];
        if (p.equals("tag/list")) return tags();
        if (p.equals("log/event.json")) return r.get("type", "").trim().isEmpty() ? fail("no event type") : ok();
        if (p.startsWith("directseeding/")) return live(r, a);
        if (p.startsWith("initPhoto/")) {
            if (last.startsWith("qrCode")) {
                return ok("data", arr(obj("name", "Follow us", "imgUrl", image("qrcode", "follow")),
                        obj("name", "Get the app", "imgUrl", image("qrcode", "app"))));
            }
            return ok("imageUrl", image("init", last.replace(".json", "") + "-" + r.get("channelId", "0")));
        }
        if (p.startsWith("v4/versions/")) return panelLayoutV4();
        if (p.startsWith("versions/channels/")) return version();
        if (p.startsWith("versions/")) return panelLayout();
        if (p.startsWith("v4/") && last.equals("message.json")) {
            JsonArray messages = new JsonArray();
            for (JsonElement m : store.data.getAsJsonArray("messages")) messages.add(obj("CONTENT", m.getAsString()));
            return ok("messages", messages);
        }
        if (p.equals("searchKeyword/getList.json")) {
            JsonArray datas = new JsonArray();
            int i = 0;
            for (JsonElement k : store.data.getAsJsonArray("keywords")) {
                // the hot word's type is the kind of item it names: 1 song, 2 singer, 3 album, 4 MV
                String type = "4";
                for (String[] kind : new String[][] {{"songs", "1"}, {"singers", "2"}, {"albums", "3"}}) {
                    for (JsonObject o : store.list(kind[0])) if (type.equals("4") && s(o, "name").equals(k.getAsString())) type = kind[1];
                }
                datas.add(obj("TYPE", type, "NAME", k.getAsString(), "SORT", String.valueOf(++i)));
            }
            return ok("datas", datas);
        }
        if (p.equals("panel-toolTip.json")) {
            JsonArray tips = new JsonArray();
            for (JsonElement t : store.data.getAsJsonArray("tips")) tips.add(obj("TEXT", t.getAsString()));
            return ok("toolTips", tips);
        }
        if (a[0].equals("tariff")) return tariff(a);
        if (isOrder(r)) return fail("not paid: no payment was made");
        if (a[0].equals("playlist")) return playlistAudio(r, a);
        if (a[0].equals("singers") && last.equals("detail.json")) return singerDetail(a[1]);
        if (a[0].equals("users")) return users(r, a);
        if (a[0].equals("galleries")) return galleries(store.list("galleries"));
        if (a[0].equals("columns")) return columns(r, a);
        if (a[0].equals("themes")) return theme(last.replace(".json", ""));
        if (p.equals("mv-themes.json")) return mvThemes(null);
        if (a[0].equals("mv-playlist")) return mvList(store.find("mvThemes", last.replace(".json", "")));
        return null;
    }

    private JsonObject tags() {
        JsonArray out = new JsonArray();
        for (JsonObject group : store.list("tags")) {
            JsonArray tags = new JsonArray();
            for (JsonElement t : group.getAsJsonArray("tags")) {
                tags.add(obj("tagID", s(t.getAsJsonObject(), "id"), "tagName", s(t.getAsJsonObject(), "name")));
            }
            out.add(obj("tagID", s(group, "id"), "tagName", s(group, "name"), "tags", tags));
        }
        return ok("tags", out);
    }

    private JsonObject panelLayoutV4() {
        JsonArray boxs = new JsonArray();
        for (JsonObject panel : store.list("panels")) {
            JsonArray list = new JsonArray();
            int i = 0;
            for (JsonElement e : panel.getAsJsonArray("tiles")) {
                JsonObject t = e.getAsJsonObject();
                String id = s(panel, "id") + "-" + (++i);
                list.add(obj("ID", id, "NAME", s(t, "name"), "IMG_URL", image("tile", id),
                        "BACK_GROUP", image("tile-back", id), "ACTION", s(t, "action"),
                        "ACTION_URL", t.has("url") ? API + s(t, "url") : ""));
            }
            boxs.add(obj("ID", s(panel, "id"), "NAME", s(panel, "name"), "PANEL_KEY", s(panel, "id"), "list", list));
        }
        return ok("title", "Music", "logo", image("logo", "main"), "boxs", boxs);
    }

    /** The older layout: the first panel's tiles laid out three to a row. */
    private JsonObject panelLayout() {
        JsonArray boxs = new JsonArray();
        int i = 0;
        for (JsonElement e : store.list("panels").get(0).getAsJsonArray("tiles")) {
            JsonObject t = e.getAsJsonObject();
            boxs.add(obj("ACTION", s(t, "action"), "ACTION_URL", t.has("url") ? API + s(t, "url") : "",
                    "IMG_URL", image("box", String.valueOf(i)), "ALBUM_NAME", s(t, "name"), "BOX_COMMENT", s(t, "name"),
                    "LEFT", String.valueOf(40 + (i % 3) * 400), "TOP", String.valueOf(40 + (i / 3) * 300),
                    "WIDTH", "380", "HEIGHT", "280", "DEFAULT_FOCUS", i == 0));
            i++;
        }
        return ok("title", "Music", "logo", image("logo", "main"), "panel", obj("WIDTH", "1280", "HEIGHT", "720"), "boxs", boxs);
    }

    private JsonObject version() {
        JsonObject v = store.data.getAsJsonObject("version");
        return ok("version", obj("VERSIONID", v.get("id").getAsInt(), "VERSIONNAME", s(v, "name"),
                "DOWNLOADURL", MEDIA + "/media/app-" + s(v, "name") + ".apk"));
    }

    private JsonObject tariff(String[] a) {
        JsonObject t = store.data.getAsJsonObject("tariff");
        String name = s(t, "name");
        String text = s(t, "text");
        String last = a[a.length - 1];
        if (last.equals("tariffContent.json")) {
            return ok("memberLevel", "0", "tariff", obj("ORDER_BUSINESS", name, "EFFECTIVE_TARIFF", s(t, "price"),
                    "INVALID_TARIFF", "0", "CODE_INTRODUCTION", text, "MEMBER_LEVEL", "0", "BUSINESS_INTRODUCTION", text,
                    "MANAGEMENT_PROCEDURE", text, "CODE_PROCEDURE", text, "CODE_TARIFF_STANDARD", s(t, "price")));
        }
        if (last.equals("ringOrder.json")) {
            return ok("ringType", a[1], "ringOrderPage", obj("BASE_TARIFF", s(t, "price"), "TIP3", name, "REMARKS", text),
                    "notOpenPage", obj("TIP2", name, "BASE_ZIFI", s(t, "price"), "REMARKS31", text, "REMARKS32", "",
                            "REMARKS33", "", "REMARKS34", "", "REMARKS35", "", "PIC", image("tariff", "not-open")),
                    "successPage", obj("TIP4", name, "REMARKS4", text, "PIC4", image("tariff", "success")),
                    "failPage", obj("TIP5", name, "REMARKS5", "The order did not go through"));
        }
        return ok("memberLevel", a.length > 2 ? a[2] : "0", "alreadyOpened",
                obj("TIP", name, "EFFECTIVE_TARIFF", s(t, "price"), "INVALID_TARIFF", "0", "REMARKS2", text));
    }

    // ---- songs and playlists
    private JsonObject playlistAudio(Req r, String[] a) {
        String last = a[a.length - 1];
        if (last.equals("getDefaultPlayUrl.json")) return album(store.list("playlists").get(0));
        if (last.equals("getVideosPlayUrl.json")) {
            JsonArray urls = new JsonArray();
            int i = 0;
            for (JsonElement rate : store.data.getAsJsonArray("rates")) {
                urls.add(obj("i", i++, "name", s(rate.getAsJsonObject(), "name"),
                        "fileUrl", MEDIA + "/media/mvs/" + a[1] + "-" + s(rate.getAsJsonObject(), "value") + ".mp4"));
            }
            return ok("data", urls);
        }
        if (last.equals("userlists")) {
            JsonObject pl = store.userPlaylists.get(a[1]);
            if (pl == null) return fail("no such playlist");
            JsonObject out = audioAlbum(s(pl, "playListID"), s(pl, "name"), store.songs(pl.getAsJsonArray("songs")));
            out.addProperty("playListID", s(pl, "playListID"));
            return out;
        }
        JsonObject pl = store.find("playlists", a[1]);
        return pl == null ? fail("no such playlist") : album(pl);
    }

    private JsonObject album(JsonObject playlist) {
        JsonObject out = audioAlbum(s(playlist, "id"), s(playlist, "name"), store.songs(playlist.getAsJsonArray("songs")));
        out.addProperty("playListID", s(playlist, "id"));
        return out;
    }

    private JsonObject audioAlbum(String id, String title, List<JsonObject> songs) {
        JsonArray audios = new JsonArray();
        for (JsonObject song : songs) audios.add(audio(song));
        return ok("id", id, "titleName", title, "updateTime", "2026-12-01", "playListID", "",
                "backgrounds", arr(image("background", id + "-1"), image("background", id + "-2")),
                "ad", obj("PICTURE_URL", image("ad", id), "ACTION", "PlayAudio", "ACTION_URL", API + "/api/v3/playlist/306/audio"),
                "data", audios);
    }

    private String songUrl(JsonObject song, String quality) {
        return MEDIA + "/media/songs/" + s(song, "id") + "-" + quality + ".wav";
    }

    private JsonObject audio(JsonObject song) {
        String id = s(song, "id");
        JsonObject album = store.find("albums", s(song, "album"));
        return obj("SONG_ID", id, "SONG_NAME", s(song, "name"), "SINGER_NAME", store.singerName(s(song, "singer")),
                "albumName", album == null ? "" : s(album, "name"), "SONG_PRODUCT", obj("NQ", songUrl(song, "NQ"), "HQ", songUrl(song, "HQ"), "SQ", songUrl(song, "SQ")),
                "LYRIC_URL", MEDIA + "/lyrics/" + id + ".lrc", "LYRIC_CHARSET", "UTF-8",
                "BACKGROUNDS", arr(image("background", id + "-1"), image("background", id + "-2")),
                "THUMB_PATH", image("song", id), "LENGTH", s(song, "length"), "duration", s(song, "length"),
                "copyrightID", "C" + id, "playCode", id, "plUrl", songUrl(song, "NQ"));
    }

    private JsonObject mv(JsonObject mv) {
        String id = s(mv, "id");
        JsonArray list = new JsonArray();
        for (JsonElement rate : store.data.getAsJsonArray("rates")) list.add("/mv/" + id + "-" + s(rate.getAsJsonObject(), "value") + ".mp4");
        return obj("CONTENT_ID", id, "CONTENT_NAME", s(mv, "name"), "ACTOR_NAME", store.singerName(s(mv, "singer")),
                "PRICE", s(mv, "price"), "COPYRIGHT_ID", "C" + id, "COVER_URL", image("mv", id), "MV_URL", "/mv/" + id + ".mp4",
                "FILE_URL", "/mv/" + id + ".mp4", "MVURL_LIST", list);
    }

    private JsonObject mvList(JsonObject theme) {
        if (theme == null) return fail("no such MV list");
        JsonArray mvs = new JsonArray();
        for (JsonElement id : theme.getAsJsonArray("mvs")) mvs.add(mv(store.find("mvs", id.getAsString())));
        return ok("data", mvs, "total_page", 1);
    }

    /** MV themes, or with a letter the MVs whose singer's name starts with it, each playable on its own. */
    private JsonObject mvThemes(String letter) {
        JsonArray themes = new JsonArray();
        if (letter == null) {
            for (JsonObject t : store.list("mvThemes")) {
                JsonArray datas = new JsonArray();
                datas.add(obj("ID", s(t, "id"), "NAME", s(t, "name"), "PLAYABLE", "playable", "PICTURE_URL", image("mv-theme", s(t, "id")),
                        "LABEL_URL", "", "SINGER", "", "DATA_URL", API + "/api/v3/mv-playlist/" + s(t, "id") + ".json"));
                themes.add(obj("ID", s(t, "id"), "NAME", s(t, "name"), "datas", datas));
            }
            return ok("themes", themes);
        }
        JsonArray datas = new JsonArray();
        for (JsonObject m : store.list("mvs")) {
            String singer = store.singerName(s(m, "singer"));
            if (!singer.toUpperCase().startsWith(letter.toUpperCase())) continue;
            String id = s(m, "id");
            datas.add(obj("ID", id, "NAME", s(m, "name"), "PLAYABLE", "playable", "PICTURE_URL", image("mv", id), "LABEL_URL", "",
                    "SINGER", singer, "DATA_URL", API + "/pe/download/" + id + "/8?originalUrl=/mv/" + id + ".mp4&fileSize=1&copyrightID=C"
                            + id + "&contentID=" + id + "&qudaoID=0&price=" + s(m, "price")));
        }
        themes.add(obj("ID", letter, "NAME", letter, "datas", datas));
        return ok("themes", themes);
    }

    /** A music theme: its playlists or albums as theme items, in the shape both theme entries read. */
    private JsonObject theme(String id) {
        JsonObject t = store.find("themes", id);
        if (t == null) return fail("no such theme");
        JsonArray datas = new JsonArray();
        if (t.has("playlists")) {
            for (JsonElement pid : t.getAsJsonArray("playlists")) {
                JsonObject pl = store.find("playlists", pid.getAsString());
                datas.add(obj("ID", s(pl, "id"), "NAME", s(pl, "name"), "PLAYABLE", "playable", "PICTURE_URL", image("playlist", s(pl, "id")),
                        "LABEL_URL", "", "SINGER_NAME", "", "SINGER", "", "URL_LINK", "", "FIRST_LETTER", Store.initials(s(pl, "name")).substring(0, 1),
                        "DATA_URL", API + "/api/v3/playlist/" + s(pl, "id") + "/audio"));
            }
        } else if (t.has("singerCategories")) { // each item a category, its ID the column of its singer list
            for (JsonElement cid : t.getAsJsonArray("singerCategories")) {
                JsonObject c = store.find("singerCategories", cid.getAsString());
                datas.add(obj("ID", s(c, "id"), "NAME", s(c, "name"), "PLAYABLE", "playable", "PICTURE_URL", image("singer-category", s(c, "id")),
                        "LABEL_URL", "", "SINGER_NAME", "", "SINGER", "", "URL_LINK", "", "FIRST_LETTER", s(c, "name").substring(0, 1),
                        "DATA_URL", API + "/data/v3/singer-categories/" + s(c, "id") + "/songs"));
            }
        } else {
            for (JsonElement aid : t.getAsJsonArray("albums")) {
                JsonObject al = store.find("albums", aid.getAsString());
                String singer = store.singerName(s(al, "singer"));
                datas.add(obj("ID", s(al, "id"), "NAME", s(al, "name"), "PLAYABLE", "playable", "PICTURE_URL", image("album", s(al, "id")),
                        "LABEL_URL", "", "SINGER_NAME", singer, "SINGER", singer, "URL_LINK", "", "FIRST_LETTER", s(al, "name").substring(0, 1),
                        "DATA_URL", API + "/data/v3/albums/" + s(al, "id") + "/songs"));
            }
        }
        return ok("id", id, "count", datas.size(), "total_page", 1,
                "themes", arr(obj("ID", id, "NAME", s(t, "name"), "datas", datas)));
    }

    private JsonObject singerDetail(String id) {
        JsonObject singer = store.find("singers", id);
        if (singer == null) return fail("no such singer");
        JsonArray songs = new JsonArray();
        for (JsonObject song : store.songsOf("singer", id)) songs.add(audio(song));
        JsonArray mvs = new JsonArray();
        for (JsonObject m : store.list("mvs")) if (id.equals(s(m, "singer"))) mvs.add(mv(m));
        return ok("singerID", id, "singerName", s(singer, "name"), "headUrl", image("singer", id),
                "songs", songs, "mvs", mvs, "albums", singerAlbums(id, true));
    }

    private JsonArray singerAlbums(String singerId, boolean full) {
        JsonArray out = new JsonArray();
        for (JsonObject al : store.list("albums")) {
            if (!singerId.equals(s(al, "singer"))) continue;
            String id = s(al, "id");
            JsonObject o = obj("ALBUM_ID", id, "ALBUM_NAME", s(al, "name"), "ALBUM_PICM", image("album", id));
            if (full) {
                o.addProperty("ALBUM_PICS", image("album", id));
                o.addProperty("ALBUM_PICL", image("album", id));
                o.addProperty("ALBUM_INTRO", s(al, "name") + " by " + store.singerName(singerId));
                o.addProperty("TRACK_COUNT", String.valueOf(store.songsOf("album", id).size()));
                o.addProperty("PUBLISH_COMPANY", s(al, "company"));
                o.addProperty("PRODUCTION_COMPANY", s(al, "company"));
                o.addProperty("PUBLISH_DATE", s(al, "date"));
                o.addProperty("PUBLISH_AREA", "CN");
                o.addProperty("AWARDS", "");
            }
            out.add(o);
        }
        return out;
    }

    private JsonObject columns(Req r, String[] a) {
        String last = a[a.length - 1];
        if (last.equals("get-market")) {
            JsonArray themes = new JsonArray();
            for (JsonObject m : store.list("markets")) {
                JsonArray datas = new JsonArray();
                for (JsonElement e : m.getAsJsonArray("items")) {
                    JsonObject it = e.getAsJsonObject();
                    datas.add(obj("NAME", s(it, "name"), "MARKET_DATE", s(it, "date"), "WEB", API + s(it, "web"),
                            "PICTURE_URL", image("market", s(it, "name").replace(' ', '-'))));
                }
                themes.add(obj("ID", s(m, "id"), "NAME", s(m, "name"), "datas", datas));
            }
            return ok("themes", themes);
        }
        if (last.equals("mv-first-latter.json")) return mvThemes(a[2]);
        if (last.equals("sub-columns")) {
            String initials = r.get("initials", "");
            int size = r.getInt("size", 12);
            JsonObject category = store.find("singerCategories", a[a.length - 2]);
            if (category == null) return fail("no such singer category");
            List<JsonObject> singers = new ArrayList<>();
            for (JsonObject s : categorySingers(category)) {
                if (initials.isEmpty() || s(s, "name").toUpperCase().startsWith(initials.toUpperCase())) singers.add(s);
            }
            JsonArray data = new JsonArray();
            for (JsonObject s : Store.page(singers, r.getInt("page", 1), size)) {
                String id = s(s, "id");
                data.add(obj("ID", id, "singerId", id, "NAME", s(s, "name"), "PICTURE_URL", image("singer", id),
                        "DATA_URL", API + "/data/v3/singers/" + id + "/songs"));
            }
            return ok("count", singers.size(), "total_page", Store.pages(singers.size(), size), "data", data);
        }
        return null;
    }

    /** The singers of a category: those whose gender and country are the category's, where it names them. */
    private List<JsonObject> categorySingers(JsonObject category) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : store.list("singers")) {
            if ((!category.has("gender") || s(category, "gender").equals(s(s, "gender")))
                    && (!category.has("country") || s(category, "country").equals(s(s, "country")))) out.add(s);
        }
        return out;
    }

    // ---- live
    private JsonObject live(Req r, String[] a) {
        String last = a[a.length - 1];
        if (last.equals("getServerDate.json")) {
            long now = System.currentTimeMillis();
            String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now));
            return ok("l", now, "s", text, "timestamp", now);
        }
        if (last.equals("list.json")) {
            JsonObject out = ok("liveIng", new JsonArray(), "waitShow", new JsonArray(), "over", new JsonArray());
            for (JsonObject l : store.list("live")) out.getAsJsonArray(s(l, "status")).add(liveItem(l));
            return out;
        }
        if (last.equals("detail.json")) {
            JsonObject l = store.find("live", a[2]);
            return l == null ? fail("no such live show") : ok("data", liveItem(l));
        }
        if (last.equals("finishAttendCount.json")) {
            JsonArray data = new JsonArray();
            for (String id : store.attended.getOrDefault(a[2], new LinkedHashSet<String>())) data.add(obj("DIRECT_SEEDING_ID", id));
            return ok("data", data);
        }
        if (last.equals("playAttendCount.json")) {
            if (store.find("live", a[2]) == null) return fail("no such live show");
            store.attended.computeIfAbsent(a[4], k -> new LinkedHashSet<>()).add(a[2]);
            return ok();
        }
        if (last.equals("updatenumbers.json")) {
            int n = store.liveNumbers.merge(a[4], 1, Integer::sum);
            return ok("code", String.valueOf(n));
        }
        return null;
    }

    private JsonObject liveItem(JsonObject l) {
        String id = s(l, "id");
        JsonArray rates = store.data.getAsJsonArray("rates").deepCopy();
        int attend = 0;
        for (Set<String> ids : store.attended.values()) if (ids.contains(id)) attend++;
        return obj("id", id, "title", s(l, "title"), "pictureUrl", image("live", id), "startTime", s(l, "start"),
                "free", s(l, "free"), "status", s(l, "status"), "intro", s(l, "title"), "code", id,
                "attendNumber", String.valueOf(attend), "numbers", String.valueOf(store.liveNumbers.getOrDefault(s(l, "content"), 0)),
                "playNumber", String.valueOf(attend), "productId", s(l, "product"), "contentId", s(l, "content"),
                "channelId", s(l, "channel"), "partenId", s(l, "partner"), "rateLevel", rates,
                "currentRateLevel", s(rates.get(0).getAsJsonObject(), "value"),
                "LOOK_BACK_PRODUCT_ID", s(l, "product"), "LOOK_BACK_CONTENT_ID", s(l, "content"));
    }

    /** The live-stream address for a show's content and rate (POST of a JSON text body). */
    private JsonObject liveAddress(Req r) {
        JsonObject q;
        try {
            q = com.google.gson.JsonParser.parseString(r.text()).getAsJsonObject();
        } catch (RuntimeException e) {
            return obj("resultcode", "1", "desc", "bad request", "playurl", "");
        }
        for (JsonObject l : store.list("live")) {
            if (s(l, "content").equals(s(q, "contentid")) || s(l, "product").equals(s(q, "productid"))) {
                String rate = s(q, "ratelevel").isEmpty() ? "1" : s(q, "ratelevel");
                return obj("resultcode", "0", "desc", "ok", "playurl", MEDIA + "/media/live/" + s(l, "content") + "-" + rate + ".m3u8");
            }
        }
        return obj("resultcode", "1", "desc", "no such content", "playurl", "");
    }

    // ---- /api/v3/users/...
    private JsonObject users(Req r, String[] a) {
        String id = a[1];
        String p = String.join("/", Arrays.copyOfRange(a, 2, a.length));
        boolean post = r.method.equals("POST");
        if (p.equals("favors/myfavors.json")) {
            JsonArray songs = new JsonArray();
            for (JsonObject song : store.songs(store.favSongs.getOrDefault(id, new LinkedHashSet<String>()))) songs.add(audio(song));
            JsonArray singers = new JsonArray();
            JsonArray mvs = new JsonArray();
            for (String fid : store.favSingers.getOrDefault(id, new LinkedHashSet<String>())) {
                JsonObject singer = store.find("singers", fid);
                JsonObject m = store.find("mvs", fid);
                if (singer != null) {
                    singers.add(obj("SINGERID", fid, "SINGERNAME", s(singer, "name"), "ARTIST_PICS", image("singer", fid),
                            "ARTIST_PICM", image("singer", fid), "ARTIST_PICL", image("singer", fid)));
                } else if (m != null) {
                    mvs.add(mv(m));
                }
            }
            return ok("songs", songs, "mvs", mvs, "singers", singers, "playlists", favPlaylistItems(id, true));
        }
        if (a.length == 5 && a[3].equals("favors") && (a[4].equals("singers.json") || a[4].equals("mvlists.json"))) {
            // /users/{identityId}/{singer or MV id}/favors/...: keeps it among the user's favourites
            boolean known = a[4].equals("singers.json") ? store.find("singers", a[2]) != null : store.find("mvs", a[2]) != null;
            if (!known) return fail("no such item");
            store.favSingers.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(a[2]);
            return ok();
        }
        if (p.equals("favors/songs")) {
            if (post) {
                List<String> ids = split(r.get("song_id", ""));
                if (ids.isEmpty() || store.songs(ids).size() != ids.size()) return fail("no such song");
                store.favSongs.computeIfAbsent(id, k -> new LinkedHashSet<>()).addAll(ids);
                return ok();
            }
            return audioAlbum("fav-" + id, "Favourite songs", store.songs(store.favSongs.getOrDefault(id, new LinkedHashSet<String>())));
        }
        if (p.startsWith("favors/songs/") && p.endsWith("/delete")) {
            Set<String> set = store.favSongs.getOrDefault(id, new LinkedHashSet<String>());
            return set.removeAll(split(a[4])) ? ok() : fail("not among the favourites");
        }
        if (p.equals("favors/playlists")) {
            if (post) {
                String pid = r.get("playlist_id", "");
                if (store.find("playlists", pid) == null && !store.userPlaylists.containsKey(pid)) return fail("no such playlist");
                store.favPlaylists.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(pid);
                return ok();
            }
            return ok("data", favPlaylistItems(id, false));
        }
        if (p.startsWith("favors/playlists/") && p.endsWith("/delete")) {
            return store.favPlaylists.getOrDefault(id, new LinkedHashSet<String>()).remove(a[4]) ? ok() : fail("not among the favourites");
        }
        if (p.equals("diyes")) {
            if (post) return makeDiy(id, r.get("song_id", ""), r.get("gallery_id", ""));
            List<JsonObject> list = store.diys.getOrDefault(id, new ArrayList<JsonObject>());
            JsonObject out = audioAlbum("diy-" + id, "My DIY", new ArrayList<JsonObject>());
            for (JsonObject d : list) out.getAsJsonArray("data").add(d);
            return out;
        }
        if (p.startsWith("diyes/") && p.endsWith("/delete")) {
            List<JsonObject> list = store.diys.getOrDefault(id, new ArrayList<JsonObject>());
            return list.removeIf(d -> a[3].equals(s(d, "DIY_ID"))) ? ok() : fail("no such DIY");
        }
        if (p.equals("galleries")) {
            // The user's galleries: the ones their DIYs use.
            Set<String> ids = new LinkedHashSet<>();
            for (JsonObject d : store.diys.getOrDefault(id, new ArrayList<JsonObject>())) ids.add(s(d, "galleryId"));
            List<JsonObject> list = new ArrayList<>();
            for (String gid : ids) if (store.find("galleries", gid) != null) list.add(store.find("galleries", gid));
            return galleries(list);
        }
        return null;
    }

    private JsonArray favPlaylistItems(String identity, boolean collection) {
        JsonArray out = new JsonArray();
        for (String pid : store.favPlaylists.getOrDefault(identity, new LinkedHashSet<String>())) {
            JsonObject pl = store.find("playlists", pid);
            String name = pl != null ? s(pl, "name") : s(store.userPlaylists.get(pid), "name");
            int count = pl != null ? pl.getAsJsonArray("songs").size() : store.userPlaylists.get(pid).getAsJsonArray("songs").size();
            String url = pl != null ? API + "/api/v3/playlist/" + pid + "/audio" : API + "/api/v3/playlist/" + pid + "/userlists";
            JsonObject o = obj("ID", pid, "NAME", name, "PICTURE_URL", image("playlist", pid), "DATA_URL", url);
            if (collection) {
                o.addProperty("STATUS", "1");
                o.addProperty("TYPE", pl != null ? "1" : "2");
                o.addProperty("SONG_COUNT", String.valueOf(count));
            }
            out.add(o);
        }
        return out;
    }

    private JsonObject makeDiy(String identity, String songId, String galleryId) {
        JsonObject song = store.find("songs", songId);
        JsonObject gallery = store.find("galleries", galleryId);
        if (song == null || gallery == null) return fail("no such song or gallery");
        JsonObject diy = audio(song);
        diy.addProperty("DIY_ID", store.newId());
        diy.addProperty("galleryId", galleryId);
        diy.add("BACKGROUNDS", photos(gallery));
        store.diys.computeIfAbsent(identity, k -> new ArrayList<>()).add(diy);
        return ok("data", diy);
    }

    private JsonArray photos(JsonObject gallery) {
        JsonArray out = new JsonArray();
        for (int i = 1; i <= gallery.get("photos").getAsInt(); i++) out.add(image("gallery", s(gallery, "id") + "-" + i));
        return out;
    }

    private JsonObject galleries(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject g : list) {
            out.add(obj("ID", s(g, "id"), "TITLE", s(g, "title"), "THUMB_PATH", image("gallery", s(g, "id")), "PHOTOS", photos(g)));
        }
        return ok("data", out);
    }

    // ---- /uc/user/...
    private JsonObject user(Req r, String[] a) {
        String op = a[2];
        String arg = a.length > 3 ? a[3] : "";
        switch (op) {
            case "getCode":
                if (!arg.matches("1\\d{10}")) return fail("not a phone number");
                codesSent.add(arg);
                return ok("message", "code sent");
            case "checkCodeLogin":
                if (!codesSent.contains(arg) || !SMS_CODE.equals(r.get("verifyCode", ""))) return fail("wrong code");
                return login(store.userForPhone(arg));
            case "login": {
                JsonObject u = store.usersByPhone.get(r.get("accountName", ""));
                if (u == null || !s(u, "password").equals(r.get("password", "")) || s(u, "password").isEmpty()) {
                    return fail("wrong account or password");
                }
                return login(u);
            }
            case "getUserInfo": {
                JsonObject u = store.userByIdentity(arg);
                return u == null ? fail("no such user") : login(u);
            }
            case "getUserInfoByMac.json": {
                String mac = r.get("mac", "");
                String uid = "8" + Math.abs(mac.hashCode() % 1000000);
                return ok("defaultUid", uid, "user", obj("userID", uid, "identityID", uid, "nickname", "Guest",
                        "email", "", "phoneNumber", "", "selfDefine", ""));
            }
            case "getUserGrowth": {
                JsonObject u = store.userByIdentity(arg);
                if (u == null) return fail("no such user");
                String id = s(u, "identity");
                int credit = 10 * (store.favSongs.getOrDefault(id, new LinkedHashSet<String>()).size()
                        + store.diys.getOrDefault(id, new ArrayList<JsonObject>()).size() + playlistsOf(s(u, "id")).size());
                return ok("identityID", id, "levelName", "LV" + (1 + credit / 50), "medalName", credit >= 50 ? "Fan" : "Newcomer",
                        "credit", (double) credit);
            }
            case "getUserInfoByTaobao": {
                JsonObject u = store.usersByPhone.get(store.openIds.getOrDefault("taobao:" + r.get("taobaoID", ""), ""));
                if (u == null) return obj("oper_code", "0", "message", "not bound", "desc", "no user for this account");
                return ok("desc", "", "user", obj("userID", s(u, "id"), "identityID", s(u, "identity"), "zalritixID", s(u, "account"),
                        "taobaoID", r.get("taobaoID", ""), "selfDefine", ""));
            }
            case "verifyToken": {
                // The SSO ticket: a token this server gave at sign-in
                JsonObject u = userForToken(r.get("token", ""));
                return u == null ? fail("ticket refused") : ok("accessToken", token(u));
            }
            case "getUserInfoByToken": {
                JsonObject u = userForToken(r.get("accessToken", ""));
                return u == null ? obj("code", "0") : obj("code", "1", "userId", s(u, "id"), "identityId", s(u, "identity"), "phone", s(u, "phone"));
            }
            case "getDownloadURL":
                if (store.userByIdentity(arg) == null) return fail("no such user");
                return ok("bigAvatar", image("avatar-big", arg), "middleAvatar", image("avatar-middle", arg), "smallAvatar", image("avatar", arg));
            default:
                return null;
        }
    }

    private static String token(JsonObject u) {
        return "T" + Integer.toHexString((s(u, "identity") + s(u, "phone")).hashCode());
    }

    private JsonObject userForToken(String token) {
        for (JsonObject u : store.usersByPhone.values()) if (token(u).equals(token)) return u;
        return null;
    }

    private JsonObject login(JsonObject u) {
        return ok("phoneNumber", s(u, "phone"), "timestamp", String.valueOf(System.currentTimeMillis()),
                "token", token(u),
                "user", obj("userID", s(u, "id"), "identityID", s(u, "identity"), "nickname", s(u, "nickname"),
                        "email", "", "phoneNumber", s(u, "phone"), "selfDefine", ""));
    }

    // ---- /uc/playList/...
    private List<JsonObject> playlistsOf(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject pl : store.userPlaylists.values()) if (userId.equals(s(pl, "userID"))) out.add(pl);
        return out;
    }

    private JsonObject playlist(Req r, String[] a) {
        String op = a[2];
        String arg = a.length > 3 ? a[3] : "";
        if (op.equals("create")) {
            String name = r.get("name", "");
            if (name.isEmpty()) return fail("a playlist needs a name");
            JsonObject pl = new JsonObject();
            String id = store.newId();
            pl.addProperty("playListID", id);
            pl.addProperty("userID", arg);
            pl.addProperty("name", name);
            pl.addProperty("coverPhoto", r.get("coverPhoto", image("playlist", id)));
            pl.addProperty("playPhoto", r.get("playPhoto", ""));
            pl.addProperty("createType", r.get("createType", "1"));
            pl.addProperty("relateTag", r.get("relateTag", ""));
            pl.add("songs", new JsonArray());
            store.userPlaylists.put(id, pl);
            return ok("playListID", id);
        }
        if (op.equals("get")) {
            JsonArray list = new JsonArray();
            for (JsonObject pl : playlistsOf(arg)) {
                JsonObject o = pl.deepCopy();
                o.remove("songs");
                o.addProperty("totalCount", String.valueOf(pl.getAsJsonArray("songs").size()));
                list.add(o);
            }
            return ok("userID", arg, "playList", list);
        }
        if (op.equals("deleteMore")) {
            int removed = 0;
            for (String id : split(arg)) {
                JsonObject pl = store.userPlaylists.get(id);
                if (pl != null && (r.get("userID", "").isEmpty() || r.get("userID", "").equals(s(pl, "userID")))) {
                    store.userPlaylists.remove(id);
                    removed++;
                }
            }
            return removed > 0 ? ok() : fail("no such playlist");
        }
        if (op.equals("update")) {
            JsonObject pl = store.userPlaylists.get(arg);
            if (pl == null) return fail("no such playlist");
            if (!r.get("SONG_NAME", "").isEmpty()) pl.addProperty("name", r.get("SONG_NAME", ""));
            for (String k : new String[]{"coverPhoto", "playPhoto", "createType", "relateTag"}) {
                if (!r.get(k, "").isEmpty()) pl.addProperty(k, r.get(k, ""));
            }
            return ok("playListID", arg);
        }
        // /uc/playList/{id}/addSong | addMoreSong | deleteSong
        JsonObject pl = store.userPlaylists.get(op);
        if (pl == null) return fail("no such playlist");
        List<String> ids = split(r.get("songID", ""));
        if (ids.isEmpty() || store.songs(ids).size() != ids.size()) return fail("no such song");
        JsonArray songs = pl.getAsJsonArray("songs");
        if (arg.equals("deleteSong")) {
            for (String id : ids) songs.remove(new JsonPrimitive(id));
        } else {
            for (String id : ids) if (!songs.contains(new JsonPrimitive(id))) songs.add(id);
        }
        return ok();
    }

    // ---- /pe/... (MV entitlement; nothing is ever paid)
    private JsonObject pe(Req r, String[] a) {
        String op = a[1];
        switch (op) {
            case "check-user-order":
                return ok("hasMVOrder", false, "services", new JsonArray(), "memLevel", "0");
            case "check-price": {
                JsonObject m = store.find("mvs", r.get("contentID", ""));
                return m == null ? fail("no such MV") : ok("price", s(m, "price"), "combo", "false");
            }
            case "download": {
                JsonObject m = store.find("mvs", r.get("contentID", ""));
                if (m == null) return fail("no such MV");
                if (!"0".equals(s(m, "price"))) return fail("not ordered");
                String original = r.get("originalUrl", "/mv/" + s(m, "id") + ".mp4");
                // the path of the file asked for: a file's URL (getVideosPlayUrl hands those out) gives its own path
                return ok("downURL", original.startsWith("http") ? java.net.URI.create(original).getPath() : "/media" + original);
            }
            case "login-pe":
                return ok("randomkey", Integer.toHexString((a[2] + System.nanoTime()).hashCode()));
            case "query-tone": {
                // the ring-tone service: "1" for a data user who has it, "0" for any other phone
                JsonObject u = store.usersByPhone.get(r.part(2));
                return ok("status", u != null && u.has("tone") && u.get("tone").getAsBoolean() ? "1" : "0");
            }
            default:
                return null;
        }
    }

    // ---- /search/v3/... and /data/v3/...
    private JsonObject search(Req r, String what) {
        String keyword = r.get("keyword", "");
        int page = r.getInt("page", 1);
        int row = r.getInt("row", 20);
        JsonArray data = new JsonArray();
        int total;
        if (what.equals("songs-by-name")) {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject song : store.list("songs")) if (Store.matchesFirstLetters(s(song, "name"), keyword)) hits.add(song);
            for (JsonObject song : Store.page(hits, page, row)) data.add(audio(song));
            total = hits.size();
        } else if (what.equals("singers-by-name")) {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject s : store.list("singers")) if (Store.matchesFirstLetters(s(s, "name"), keyword)) hits.add(s);
            for (JsonObject s : Store.page(hits, page, row)) {
                data.add(obj("ARTIST_ID", s(s, "id"), "ARTIST_NAME", s(s, "name"), "COUNTRY", s(s, "country"), "ARTIST_PICM", image("singer", s(s, "id"))));
            }
            total = hits.size();
        } else if (what.equals("albums-by-name")) {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject al : store.list("albums")) if (Store.matchesFirstLetters(s(al, "name"), keyword)) hits.add(al);
            for (JsonObject al : Store.page(hits, page, row)) {
                data.add(obj("ALBUM_ID", s(al, "id"), "ALBUM_NAME", s(al, "name"), "ARTIST_NAME", store.singerName(s(al, "singer")),
                        "ALBUM_PICM", image("album", s(al, "id")), "PUBLISH_COMPANY", s(al, "company")));
            }
            total = hits.size();
        } else {
            return null;
        }
        return ok("totalPage", String.valueOf(Store.pages(total, row)), "data", data);
    }

    private JsonObject data(Req r, String[] a) {
        String kind = a[2];
        String id = a.length > 3 ? a[3] : "";
        String last = a[a.length - 1];
        if (kind.equals("mvs") && id.equals("search")) {
            List<JsonObject> hits = new ArrayList<>();
            String keyword = r.get("keyword", "");
            for (JsonObject m : store.list("mvs")) if (Store.matchesFirstLetters(s(m, "name"), keyword)) hits.add(m);
            int row = r.getInt("row", 20);
            JsonArray data = new JsonArray();
            for (JsonObject m : Store.page(hits, r.getInt("page", 1), row)) data.add(mv(m));
            return ok("totalPage", String.valueOf(Store.pages(hits.size(), row)), "data", data);
        }
        if (kind.equals("songs")) {
            JsonObject song = store.find("songs", id);
            if (song == null) return fail("no such song");
            if (last.equals("products-play-url")) { // the play URLs of the song's qualities; the lists carry none
                JsonObject audio = audio(song);
                for (String q : new String[] {"NQ", "HQ", "SQ"}) audio.addProperty(q, songUrl(song, q));
                return ok("audios", audio);
            }
            if (last.equals("order-products")) {
                return ok("songCL", product(song, "CL"), "songZL", product(song, "ZL"), "songQQ", product(song, "QQ"));
            }
            return null;
        }
        if (kind.equals("albums") && last.equals("songs")) {
            JsonObject al = store.find("albums", id);
            return al == null ? fail("no such album") : audioAlbum(id, s(al, "name"), store.songsOf("album", id));
        }
        if (kind.equals("singer-categories") && last.equals("songs")) {
            JsonObject c = store.find("singerCategories", id);
            if (c == null) return fail("no such singer category");
            List<JsonObject> songs = new ArrayList<>();
            for (JsonObject sg : categorySingers(c)) songs.addAll(store.songsOf("singer", s(sg, "id")));
            return audioAlbum(id, s(c, "name"), songs);
        }
        if (kind.equals("singers")) {
            if (store.find("singers", id) == null) return fail("no such singer");
            if (last.equals("albums")) return ok("data", singerAlbums(id, false));
            if (last.equals("songs")) return audioAlbum(id, store.singerName(id), store.songsOf("singer", id));
        }
        return null;
    }

    private JsonObject product(JsonObject song, String kind) {
        String id = s(song, "id");
        return obj("SONG_ID", id, "CONTENT_ID", kind + id, "COPYRIGHT_ID", "C" + id, "RESOURCE_ID", "R" + kind + id, "TONE_ID", "T" + kind + id);
    }

    // ---- JSON helpers
    private static List<String> split(String ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids.split("[,|;]")) if (!id.trim().isEmpty()) out.add(id.trim());
        return out;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(json(item));
        return a;
    }

    private static JsonElement json(Object v) {
        if (v == null) return com.google.gson.JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) return ContentServer.GSON.toJsonTree(v);
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonObject ok(Object... kv) {
        JsonObject o = obj("oper_code", "1", "message", "");
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonObject fail(String message) {
        return obj("oper_code", "0", "message", message);
    }
}
