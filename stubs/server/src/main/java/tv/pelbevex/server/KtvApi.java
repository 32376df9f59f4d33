/*
 * Answers the karaoke client's /do and /do_file calls from the shared Store. handle checks the
 * token and the clock, decrypts data with the request's salt, and runs serve while holding the
 * store's lock. It then wraps the result with reply, which encrypts it under a new six-digit salt.
 * serve picks a branch by service name. An unknown name gives null, which handle turns into status
 * 404 inside an HTTP 200 answer. error() results carry __status and __message fields, which handle
 * lifts into the outer status. codesSent and activityUsers live only in this object's memory.
 */
package tv.pelbevex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static tv.pelbevex.server.MusicApi.arr;
import static tv.pelbevex.server.MusicApi.obj;
import static tv.pelbevex.server.Store.MEDIA;
import static tv.pelbevex.server.Store.image;
import static tv.pelbevex.server.Store.s;

/**
 * Part of the content servers' stand-in (stubs/server). The karaoke server: POST /do and /do_file with the fields service, version, time, salt, data and
 * token. data is Base64(3DES-ECB(JSON)) under the key MD5(salt + E_KEY) (its first 24 bytes, as
 * text), token is MD5(service + time + data + salt + version + E_KEY); the answer is
 * {status, message, salt, body} with body encrypted the same way under a new salt. E_KEY is the
 * client's key setting (system property ktv.ekey, default the client's value). A bad token or a
 * clock more than ten minutes off is refused with HTTP 401, which makes the client adopt the
 * server's Date and retry. Sign-in by SMS code takes {@link MusicApi#SMS_CODE}; paying answers unpaid.
 */
final class KtvApi {
    static final String E_KEY = System.getProperty("ktv.ekey", "YOUR_E_KEY");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Store store;
    private final Set<String> codesSent = new LinkedHashSet<>();
    private final Map<String, Set<String>> activityUsers = new LinkedHashMap<>();

    KtvApi(Store store) {
        this.store = store;
    }

    /** The answer's JSON text, or null when the request is refused as unauthorised. */
    String handle(Req r) throws Exception {
        String service = r.get("service", "");
        String data = r.get("data", "");
        String salt = r.get("salt", "");
        String time = r.get("time", "");
        String version = r.get("version", "");
        if (!md5(service + time + data + salt + version + E_KEY).equals(r.get("token", ""))) return null;
        try {
            // time is in seconds. With the server clock at 1000000, times from 999400 through
            // 1000600 pass. Anything else, or a time that is not a whole number, gives null and so
            // HTTP 401.
            if (Math.abs(Long.parseLong(time) - System.currentTimeMillis() / 1000) > 600) return null;
        } catch (NumberFormatException e) {
            return null;
        }
        JsonObject param;
        try {
            param = JsonParser.parseString(decrypt(data, salt)).getAsJsonObject();
        } catch (Exception e) {
            return reply(400, "data does not decrypt", null);
        }
        JsonObject result;
        synchronized (store) {
            result = serve(service, param, r);
        }
        if (result == null) return reply(404, "unknown service " + service, null);
        // An error() result carries no body: reply is given null, so no salt or body field is
        // added to the answer.
        if (result.has("__status")) {
            return reply(result.get("__status").getAsInt(), s(result, "__message"), null);
        }
        return reply(200, "ok", result);
    }

    private JsonObject serve(String service, JsonObject p, Req r) {
        String me = s(p, "accountid");
        int start = p.has("start") ? p.get("start").getAsInt() : 0;
        int count = p.has("count") ? p.get("count").getAsInt() : 20;
        switch (service) {
            case "tvGetConfig":
            case "tvVersionUpdate": {
                String base = "http://" + r.host;
                JsonObject latest = store.data.getAsJsonObject("ktvVersion");
                boolean older = older(s(p, "version"), s(latest, "name"));
                return obj("config", obj("baseurl", base, "updatetype", older ? "1" : "0", "updateinfo", older ? s(latest, "info") : "",
                        "updateversion", s(latest, "name"), "channelActivity", false, "fillPhone", false,
                        "downloadurl", MEDIA + "/media/ktv.apk", "mobileurl", base + "/mobile"));
            }
            case "systemTime":
                return obj("time", System.currentTimeMillis());
            case "tvSplashPic":
                return obj("poster", image("ktv-splash", "1"), "beginTime", System.currentTimeMillis() - 86400000L,
                        "endTime", System.currentTimeMillis() + 86400000L);
            case "tvGetCarouselFigures": {
                JsonArray list = new JsonArray();
                for (JsonObject c : store.covers) list.add(photo(s(c, "id"), "carousel"));
                return obj("list", list, "overdue", 3600);
            }
            case "tvGetRollSubtitles": {
                JsonArray list = new JsonArray();
                for (JsonElement m : store.data.getAsJsonArray("messages")) list.add(obj("subtitle", m.getAsString()));
                return obj("list", list, "rollconfig", obj("rolltime", "30"));
            }
            case "tvGetSongsByMuliType":
                return songs(songSearch(s(p, "signtype"), s(p, "signinfo")), start, count, null);
            case "tvGetRecommendSongs": {
                Set<String> top = strings(p.getAsJsonArray("toplist"));
                List<JsonObject> rest = new ArrayList<>();
                for (JsonObject song : store.list("songs")) if (!top.contains(s(song, "id"))) rest.add(song);
                return songs(rest, start, count, store.songs(top));
            }
            case "tvGetSongsByClm": {
                JsonObject col = store.find("ktvColumns", s(p, "programno"));
                if (col == null) return error(404, "no such column");
                JsonObject out = songs(store.songs(col.getAsJsonArray("songs")), start, count, null);
                out.add("columninfo", column(col));
                return out;
            }
            case "tvGetSingersByCapital":
            case "tvGetSingersByClm": {
                List<JsonObject> singers = new ArrayList<>();
                JsonObject col = store.find("ktvColumns", s(p, "programno"));
                Set<String> inColumn = col != null && col.has("singers") ? strings(col.getAsJsonArray("singers")) : null;
                for (JsonObject s : store.list("singers")) {
                    if (inColumn != null && !inColumn.contains(s(s, "id"))) continue;
                    if (!Store.initials(s(s, "name")).startsWith(s(p, "signinfo").toUpperCase())) continue;
                    singers.add(s);
                }
                Set<String> top = strings(p.getAsJsonArray("toplist"));
                JsonArray toplist = new JsonArray();
                for (String id : top) if (store.find("singers", id) != null) toplist.add(singer(store.find("singers", id)));
                JsonArray list = new JsonArray();
                // start is an item offset, but Store.page is handed a 1-based page number. start
                // 40 with count 20 gives page 3. An offset that is not a multiple of count falls
                // back to the start of its page. Math.max keeps a count of 0 from dividing by
                // zero.
                for (JsonObject s : Store.page(singers, start / Math.max(count, 1) + 1, count)) list.add(singer(s));
                return obj("total", singers.size(), "start", start, "count", list.size(), "list", list, "toplist", toplist);
            }
            case "tvGetColumnByNo":
            case "tvGetTopList": {
                String parent = s(p, "programno").isEmpty() ? "0" : s(p, "programno");
                List<JsonObject> cols = new ArrayList<>();
                for (JsonObject c : store.list("ktvColumns")) if (parent.equals(s(c, "parent"))) cols.add(c);
                JsonArray list = new JsonArray();
                for (JsonObject c : Store.page(cols, start / Math.max(count, 1) + 1, count)) list.add(column(c));
                return obj("total", cols.size(), "start", start, "count", list.size(), "list", list);
            }
            case "tvGetSongInfoById": {
                JsonObject song = store.find("songs", s(p, "resourceno"));
                if (song == null) return error(404, "no such song");
                boolean vip = song.get("vip").getAsBoolean();
                return obj("cansing", vip ? "0" : "1", "billingdesc", vip ? "A member song: order the karaoke package to sing it" : "",
                        "singresource", songResource(song));
            }
            case "tvSubscribe":
                return error(402, "not paid: no payment was made");
            case "tvGetVerificationCode": {
                String phone = s(p, "emailOrPhone");
                if (!phone.matches("1\\d{10}")) return error(400, "not a phone number");
                codesSent.add(phone);
                return new JsonObject();
            }
            case "tvQLogin": {
                String phone = s(p, "phone");
                if (!codesSent.contains(phone) || !MusicApi.SMS_CODE.equals(s(p, "code"))) return error(400, "wrong code");
                return obj("userinfo", userInfo(store.userForPhone(phone), me));
            }
            case "tvTLogin": {
                String phone = store.openIds.get(s(p, "source") + ":" + s(p, "openid"));
                return phone == null ? error(404, "not registered") : obj("userinfo", userInfo(store.usersByPhone.get(phone), me));
            }
            case "tvTUserRegister": {
                String key = s(p, "source") + ":" + s(p, "openid");
                // A user from a third-party sign-in gets a made-up phone of "t" plus the absolute
                // hash code of source:openid, so the same source and openid always give the same
                // key. openIds then links that pair to it for tvTLogin.
                JsonObject u = store.userForPhone("t" + Math.abs(key.hashCode()));
                if (!s(p, "nickname").isEmpty()) u.addProperty("nickname", s(p, "nickname"));
                if (!s(p, "gender").isEmpty()) u.addProperty("gender", s(p, "gender"));
                store.openIds.put(key, s(u, "phone"));
                return obj("userinfo", userInfo(u, me));
            }
            case "tvGetUserInfoById": {
                // without a target the asker's own profile
                JsonObject u = store.userByIdentity(s(p, "targetaccountid").isEmpty() ? me : s(p, "targetaccountid"));
                return u == null ? error(404, "no such user") : obj("userinfo", userInfo(u, me));
            }
            case "tvFollowUser":
            case "tvUnFollowUser": {
                JsonObject u = store.userByIdentity(s(p, "targetaccountid"));
                if (u == null || me.isEmpty()) return error(400, "no such user");
                if (service.equals("tvFollowUser")) store.follows.add(me + ">" + s(u, "account"));
                else store.follows.remove(me + ">" + s(u, "account"));
                return new JsonObject();
            }
            case "tvCheckRelation":
                return obj("friendstatus", relation(s(p, "uid"), s(p, "fid")));
            case "tvGetFollowUsers":
            case "tvGetFans": {
                String ucid = s(p, "ucid").isEmpty() ? me : s(p, "ucid");
                List<JsonObject> users = new ArrayList<>();
                for (String f : store.follows) {
                    String[] pair = f.split(">");
                    // Each follows entry is "follower>followed". Fans of ucid are the left sides
                    // of entries whose right side is ucid. Followed users are the right sides of
                    // entries whose left side is ucid.
                    String other = service.equals("tvGetFans") ? (pair[1].equals(ucid) ? pair[0] : null) : (pair[0].equals(ucid) ? pair[1] : null);
                    if (other != null && store.userByIdentity(other) != null) users.add(store.userByIdentity(other));
                }
                JsonArray list = new JsonArray();
                for (JsonObject u : Store.page(users, start / Math.max(count, 1) + 1, count)) list.add(userInfo(u, me));
                return obj("list", list, "total", users.size(), "start", start, "count", list.size());
            }
            case "tvGetFamilyCovers":
            case "tvGetCoversByTag":
            case "tvGetActivityCovers":
            case "tvGetActivityUserCovers": {
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject c : store.covers) {
                    JsonObject song = store.find("songs", s(c, "song"));
                    // a user's covers: without a target the asker's own
                    String owner = s(p, "targetaccountid").isEmpty() ? me : s(p, "targetaccountid");
                    if (service.equals("tvGetFamilyCovers") && !owner.equals(s(c, "account"))) continue;
                    if (service.equals("tvGetCoversByTag") && !Store.matches(s(song, "name"), s(p, "tag"))) continue;
                    if (service.startsWith("tvGetActivity") && !s(p, "uuid").equals(s(c, "activity"))) continue;
                    if (service.equals("tvGetActivityUserCovers") && !me.equals(s(c, "account"))) continue;
                    hits.add(c);
                }
                if ("1".equals(s(p, "sorttype"))) hits.sort(Comparator.comparingInt((JsonObject c) -> c.get("flowers").getAsInt()).reversed());
                else hits.sort(Comparator.comparing((JsonObject c) -> s(c, "time")).reversed());
                JsonArray list = new JsonArray();
                for (JsonObject c : Store.page(hits, start / Math.max(count, 1) + 1, count)) list.add(cover(c, me));
                return obj("list", list, "total", hits.size(), "start", start, "count", list.size());
            }
            case "tvGetCoverInfoById": {
                JsonObject c = findCover(s(p, "coverid"));
                if (c == null) return error(404, "no such cover");
                return obj("cover", cover(c, me), "singername", store.singerName(s(store.find("songs", s(c, "song")), "singer")),
                        "friendstatus", relation(me, s(c, "account")));
            }
            case "tvGetCommentsByCoverId": {
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject c : store.list("comments")) if (s(p, "coverid").equals(s(c, "cover"))) hits.add(c);
                JsonArray list = new JsonArray();
                int i = start;
                for (JsonObject c : Store.page(hits, start / Math.max(count, 1) + 1, count)) {
                    list.add(obj("id", ++i, "content", s(c, "content"), "tag", c.get("tag")));
                }
                return obj("list", list, "total", hits.size(), "start", start, "count", list.size());
            }
            case "tvGetPhotosByCoverId":
            case "tvGetUserPhotos": {
                List<JsonObject> hits = new ArrayList<>();
                for (Map.Entry<String, List<JsonObject>> e : store.photos.entrySet()) {
                    for (JsonObject ph : e.getValue()) {
                        if (service.equals("tvGetUserPhotos") ? s(p, "targetaccountid").equals(e.getKey()) : s(p, "coverid").equals(s(ph, "coverid"))) hits.add(ph);
                    }
                }
                JsonArray list = new JsonArray();
                for (JsonObject ph : Store.page(hits, start / Math.max(count, 1) + 1, count)) list.add(ph);
                return obj("list", list, "total", hits.size(), "start", start, "count", list.size(), "overdue", "3600");
            }
            case "tvCheckPhoto": {
                JsonArray list = new JsonArray();
                for (JsonElement e : p.getAsJsonArray("list")) {
                    JsonObject ph = findPhoto(s(e.getAsJsonObject(), "id"));
                    if (ph != null) list.add(ph);
                }
                return obj("list", list);
            }
            case "tvDelCoverById": {
                int before = store.covers.size();
                for (JsonElement e : p.getAsJsonArray("list")) {
                    String id = s(e.getAsJsonObject(), "id");
                    store.covers.removeIf(c -> id.equals(s(c, "id")) && me.equals(s(c, "account")));
                }
                return store.covers.size() < before ? new JsonObject() : error(404, "no cover of yours to delete");
            }
            case "tvDelActivityCover": {
                JsonObject c = findCover(s(p, "coverid"));
                if (c == null || !me.equals(s(c, "account"))) return error(404, "no cover of yours to delete");
                c.remove("activity");
                return new JsonObject();
            }
            case "tvGetFoundTags": {
                JsonArray list = store.data.getAsJsonArray("ktvTags").deepCopy();
                return obj("list", list, "total", String.valueOf(list.size()));
            }
            case "tvSendFlower":
            case "tvFlower": {
                JsonObject c = findCover(s(p, "mvid"));
                if (c == null) return error(404, "no such cover");
                c.addProperty("flowers", c.get("flowers").getAsInt() + 1);
                return new JsonObject();
            }
            case "tvReportSongDownload":
                return store.find("songs", s(p, "songid")) == null ? error(404, "no such song") : new JsonObject();
            case "tvCDNDiagnosticReport":
                return new JsonObject();
            case "tvGetActivityList": {
                JsonArray list = new JsonArray();
                for (JsonObject a : store.list("activities")) list.add(activity(a));
                boolean joined = false;
                for (Set<String> users : activityUsers.values()) joined |= users.contains(me);
                return obj("isjoin", joined ? "1" : "0", "canjoin", me.isEmpty() ? "0" : "1", "list", list,
                        "total", list.size(), "start", start, "count", list.size());
            }
            case "tvGetActivityInfoById": {
                JsonObject a = store.find("activities", s(p, "uuid"));
                return a == null ? error(404, "no such activity") : obj("activity", activity(a));
            }
            case "tvGetActivityUserInfo":
            case "tvActivityRegister": {
                if (store.find("activities", s(p, "uuid")) == null) return error(404, "no such activity");
                JsonObject u = store.userByIdentity(me);
                if (u == null) return error(401, "sign in first");
                Set<String> users = activityUsers.computeIfAbsent(s(p, "uuid"), k -> new LinkedHashSet<>());
                if (service.equals("tvActivityRegister")) users.add(me);
                else if (!users.contains(me)) return error(404, "not registered");
                // rank is the 1-based position in sign-up order, which the LinkedHashSet keeps:
                // the third user to register for an activity gets "3".
                int rank = new ArrayList<>(users).indexOf(me) + 1;
                return obj("phone", s(u, "phone"), "nickname", s(u, "nickname"), "poster", image("avatar", s(u, "account")),
                        "rank", String.valueOf(rank));
            }
            case "tvGetActivityPrize": {
                JsonObject a = store.list("activities").get(0);
                return obj("info", s(a, "prize"));
            }
            case "tvChannelActivity":
            case "tvChannelActivityProc":
            case "tvChannelActivityResult":
                // No channel activity runs (the config says channelActivity false).
                return error(404, "no channel activity");
            case "tvUploadCover": {
                JsonObject in = p.has("cover") && p.get("cover").isJsonObject() ? p.getAsJsonObject("cover") : new JsonObject();
                JsonObject song = store.find("songs", s(in, "resourceno").isEmpty() ? s(in, "songno") : s(in, "resourceno"));
                if (song == null || me.isEmpty() || r.files.isEmpty()) return error(400, "a cover needs a song, a user and a file");
                JsonObject c = obj("id", store.newId(), "song", s(song, "id"), "account", me,
                        "score", s(in, "totalscore").isEmpty() ? "0" : s(in, "totalscore"),
                        "time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()), "flowers", 0,
                        "size", r.files.get(0).length);
                store.covers.add(c);
                return obj("cover", cover(c, me));
            }
            case "tvUploadCoverPhotos": {
                JsonObject c = findCover(s(p, "coverid"));
                if (c == null || r.files.isEmpty()) return error(400, "photos need a cover and files");
                JsonArray list = new JsonArray();
                JsonArray described = p.has("list") ? p.getAsJsonArray("list") : new JsonArray();
                for (int i = 0; i < r.files.size(); i++) {
                    String id = store.newId();
                    String text = i < described.size() ? s(described.get(i).getAsJsonObject(), "description") : "";
                    JsonObject ph = obj("id", id, "coverid", s(c, "id"), "urlsmall", image("photo-small", id),
                            "urlsource", image("photo", id), "description", text, "status", "1");
                    store.photos.computeIfAbsent(me, k -> new ArrayList<>()).add(ph);
                    list.add(ph);
                }
                return obj("list", list);
            }
            default:
                return null;
        }
    }

    private List<JsonObject> songSearch(String type, String info) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject song : store.list("songs")) {
            boolean hit;
            if ("1".equals(type)) hit = Store.initials(s(song, "name")).startsWith(info.toUpperCase());
            else if ("3".equals(type)) hit = info.equals(s(song, "singer"));
            else hit = Store.matches(s(song, "name"), info) || Store.matches(store.singerName(s(song, "singer")), info);
            if (hit) out.add(song);
        }
        return out;
    }

    private JsonObject songs(List<JsonObject> all, int start, int count, List<JsonObject> top) {
        JsonArray list = new JsonArray();
        for (JsonObject song : Store.page(all, start / Math.max(count, 1) + 1, count)) list.add(songResource(song));
        JsonObject out = obj("total", all.size(), "start", start, "count", list.size(), "list", list);
        if (top != null) {
            JsonArray toplist = new JsonArray();
            for (JsonObject song : top) toplist.add(songResource(song));
            out.add("toplist", toplist);
        }
        return out;
    }

    private JsonObject songResource(JsonObject song) {
        String id = s(song, "id");
        boolean video = song.has("video") && song.get("video").getAsBoolean();
        String path = MEDIA + "/media/ktv/" + id + (video ? ".mp4" : ".wav");
        return obj("resourceno", id, "singerno", s(song, "singer"), "resourcename", s(song, "name"),
                "singername", store.singerName(s(song, "singer")), "status", "1", "resourcetype", video ? "2" : "1", "scoretype", "1",
                "resourcepath", path, "encryptlyricspath", MEDIA + "/lyrics/" + id + ".lrc", "updatedTime", "2026-12-01",
                "oldTime", "", "songlength", s(song, "length"), "picpath", image("song", id), "playCount", 0,
                "resourceinfos", arr(obj("type", video ? "2" : "1", "path", path, "lrc", MEDIA + "/lyrics/" + id + ".lrc", "scoreType", "1", "label", "Original")));
    }

    private JsonObject singer(JsonObject s) {
        return obj("singerno", s(s, "id"), "singername", s(s, "name"), "namefirstletter", s(s, "name").substring(0, 1),
                "avatar", image("singer", s(s, "id")), "birthplace", s(s, "country"));
    }

    private JsonObject column(JsonObject c) {
        boolean leaf = true;
        for (JsonObject other : store.list("ktvColumns")) leaf &= !s(c, "id").equals(s(other, "parent"));
        return obj("columnno", s(c, "id"), "columnname", s(c, "name"), "tvbigpic", image("column-big", s(c, "id")),
                "tvsmallpic", image("column", s(c, "id")), "mobilebigpic", image("column-big", s(c, "id")),
                "mobilesmallpic", image("column", s(c, "id")), "columntype", c.has("singers") ? "2" : "1", "columndesc", s(c, "name"),
                "parentcolumnno", s(c, "parent"), "sortno", s(c, "id"), "isleafcolumn", leaf ? "1" : "0", "extendinfo", "");
    }

    private JsonObject userInfo(JsonObject u, String viewer) {
        String acc = s(u, "account");
        int follow = 0;
        int fans = 0;
        for (String f : store.follows) {
            if (f.startsWith(acc + ">")) follow++;
            if (f.endsWith(">" + acc)) fans++;
        }
        int covers = 0;
        for (JsonObject c : store.covers) if (acc.equals(s(c, "account"))) covers++;
        int photos = store.photos.getOrDefault(acc, new ArrayList<JsonObject>()).size();
        return obj("uid", s(u, "identity"), "accountid", acc, "phone", s(u, "phone"), "nickname", s(u, "nickname"),
                "avatar", image("avatar", acc), "gender", s(u, "gender"), "email", "", "credit", String.valueOf(covers * 10),
                "level", String.valueOf(1 + covers / 5), "levelicon", image("level", String.valueOf(1 + covers / 5)),
                "levelname", "LV" + (1 + covers / 5), "birthday", "", "followusernum", String.valueOf(follow),
                "fansnum", String.valueOf(fans), "covercount", String.valueOf(covers), "photocount", String.valueOf(photos),
                "friendstatus", relation(viewer, acc), "activitycount", "0");
    }

    /** "0" none, "1" a follows b, "2" b follows a, "3" both. */
    private String relation(String a, String b) {
        // The two directions add up. If a follows b and b follows a, the result is 1 + 2 = 3. If
        // only b follows a, the result is 2.
        int r = (store.follows.contains(a + ">" + b) ? 1 : 0) + (store.follows.contains(b + ">" + a) ? 2 : 0);
        return String.valueOf(r);
    }

    private JsonObject cover(JsonObject c, String viewer) {
        JsonObject song = store.find("songs", s(c, "song"));
        JsonObject u = store.userByIdentity(s(c, "account"));
        int comments = 0;
        for (JsonObject m : store.list("comments")) if (s(c, "id").equals(s(m, "cover"))) comments++;
        String id = s(c, "id");
        boolean video = song.has("video") && song.get("video").getAsBoolean();
        return obj("coverid", id, "songno", s(song, "id"), "resourceno", s(song, "id"), "accountid", s(c, "account"),
                "singername", store.singerName(s(song, "singer")), "resourcename", s(song, "name"), "totalscore", s(c, "score"),
                "pscore", s(c, "score"), "tscore", s(c, "score"), "dscore", s(c, "score"), "createdtime", s(c, "time").replaceAll("\\D", ""),
                "covertype", video ? "2" : "1", "soundtype", "1", "scoretype", "1", "coverpath", MEDIA + "/media/covers/" + id + ".wav",
                "sharepath", Store.API + "/share/" + id, "resourcepath", MEDIA + "/media/ktv/" + s(song, "id") + (video ? ".mp4" : ".wav"),
                "encryptlyricspath", MEDIA + "/lyrics/" + s(song, "id") + ".lrc", "isedit", "0", "status", "1",
                "frontpicture", image("cover", id), "userinfo", u == null ? null : userInfo(u, viewer),
                "flowercount", String.valueOf(c.get("flowers").getAsInt()), "commentcount", String.valueOf(comments),
                "playcount", "0", "mvstart", 0, "singstart", 0);
    }

    private JsonObject photo(String id, String kind) {
        return obj("id", id, "urlsmall", image(kind + "-small", id), "urlsource", image(kind, id), "description", "", "status", "1");
    }

    private JsonObject activity(JsonObject a) {
        Set<String> users = activityUsers.getOrDefault(s(a, "uuid"), new LinkedHashSet<String>());
        return obj("uuid", s(a, "uuid"), "name", s(a, "name"), "poster", image("activity", s(a, "uuid")), "status", "1",
                "begin", s(a, "begin"), "end", s(a, "end"), "joincount", String.valueOf(users.size()), "rule", s(a, "rule"),
                "prize", s(a, "prize"), "songlistid", s(a, "songlist"), "desc", s(a, "rule"), "maxupload", "3");
    }

    private JsonObject findCover(String id) {
        for (JsonObject c : store.covers) if (id.equals(s(c, "id"))) return c;
        return null;
    }

    private JsonObject findPhoto(String id) {
        for (List<JsonObject> list : store.photos.values()) for (JsonObject ph : list) if (id.equals(s(ph, "id"))) return ph;
        return null;
    }

    /** Whether dotted version a comes before b ("1.9" before "1.10"); a part that is no number counts as 0. */
    private static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d < 0;
        }
        return false;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Set<String> strings(JsonArray a) {
        Set<String> out = new LinkedHashSet<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    private static JsonObject error(int status, String message) {
        return obj("__status", status, "__message", message);
    }

    private static String reply(int status, String message, JsonObject result) throws Exception {
        JsonObject out = obj("status", status, "message", message);
        if (result != null) {
            // The reply salt is six digits with leading zeros, from 000000 to 999999 (7 becomes
            // 000007). The body is encrypted under a key from that salt, so the client decrypts it
            // with the salt it reads from the same answer.
            String salt = String.format("%06d", RANDOM.nextInt(1000000));
            out.addProperty("salt", salt);
            out.addProperty("body", encrypt(ContentServer.GSON.toJson(result), salt));
        }
        return out.toString();
    }

    // ---- the protocol's encoding, as the client speaks it
    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static Cipher cipher(int mode, String salt) throws Exception {
        byte[] key = new byte[24];
        // The key is the first 24 characters of the 32-character hex MD5 text, taken as bytes, not
        // the 16 raw digest bytes. DESede needs a 24-byte key.
        System.arraycopy(md5(salt + E_KEY).getBytes(StandardCharsets.UTF_8), 0, key, 0, 24);
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "DESede"));
        return c;
    }

    static String encrypt(String json, String salt) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, salt).doFinal(json.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String data, String salt) throws Exception {
        // The MIME decoder skips line breaks and other characters outside the Base64 alphabet, so
        // data split into lines still decodes.
        return new String(cipher(Cipher.DECRYPT_MODE, salt).doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8);
    }
}
