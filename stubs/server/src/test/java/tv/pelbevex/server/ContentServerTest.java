package tv.pelbevex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class ContentServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServer.stop();
    }

    @Test
    public void searchFindsTheSongWithTheWordInItsName() throws Exception {
        JsonObject r = get("http://api.service.example/search/v3/songs-by-name?keyword=river&page=1&row=10");
        JsonArray data = r.getAsJsonArray("data");
        assertEquals(1, data.size());
        assertEquals("Blue River", data.get(0).getAsJsonObject().get("SONG_NAME").getAsString());
    }

    @Test
    public void secondPageHoldsTheNextItems() throws Exception {
        JsonArray all = get("http://api.service.example/search/v3/songs-by-name?keyword=love&page=1&row=50").getAsJsonArray("data");
        JsonObject page2 = get("http://api.service.example/search/v3/songs-by-name?keyword=love&page=2&row=3");
        assertEquals(String.valueOf((all.size() + 2) / 3), page2.get("totalPage").getAsString());
        JsonArray data = page2.getAsJsonArray("data");
        assertEquals(3, data.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(all.get(3 + i).getAsJsonObject().get("SONG_ID"), data.get(i).getAsJsonObject().get("SONG_ID"));
        }
    }

    @Test
    public void playlistMadeShowsInTheListWithItsSongs() throws Exception {
        JsonObject made = post("http://api.service.example/uc/playList/create/2002", "userID=2002&name=Road+songs&createType=1");
        String id = made.get("playListID").getAsString();
        assertEquals("1", post("http://api.service.example/uc/playList/" + id + "/addMoreSong", "songID=1004,1005").get("oper_code").getAsString());

        JsonArray list = get("http://api.service.example/uc/playList/get/2002?1").getAsJsonArray("playList");
        assertEquals(1, list.size());
        assertEquals("Road songs", list.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("2", list.get(0).getAsJsonObject().get("totalCount").getAsString());
        JsonArray songs = get("http://music.example/api/v3/playlist/" + id + "/userlists?uuid=9002&1").getAsJsonArray("data");
        assertEquals("Stone Bridge", songs.get(0).getAsJsonObject().get("SONG_NAME").getAsString());
    }

    @Test
    public void smsSignInRefusesAWrongCode() throws Exception {
        get("http://api.service.example/uc/user/getCode/13900000001?1");
        String url = "http://api.service.example/uc/user/checkCodeLogin/13900000001";
        assertEquals("0", post(url, "phoneNum=13900000001&verifyCode=654321").get("oper_code").getAsString());
        JsonObject ok = post(url, "phoneNum=13900000001&verifyCode=" + MusicApi.SMS_CODE);
        assertEquals("1", ok.get("oper_code").getAsString());
        assertEquals("13900000001", ok.getAsJsonObject("user").get("phoneNumber").getAsString());
    }

    @Test
    public void karaokeCallRoundTripsWithTheClientsEncryption() throws Exception {
        String reply = karaoke("tvGetSongsByMuliType", "{\"signtype\":\"2\",\"signinfo\":\"river\",\"start\":0,\"count\":10}", false);
        JsonObject r = JsonParser.parseString(reply).getAsJsonObject();
        assertEquals(200, r.get("status").getAsInt());
        JsonObject result = JsonParser.parseString(decrypt(r.get("body").getAsString(), r.get("salt").getAsString())).getAsJsonObject();
        assertEquals(1, result.get("total").getAsInt());
        assertEquals("Blue River", result.getAsJsonArray("list").get(0).getAsJsonObject().get("resourcename").getAsString());
    }

    @Test
    public void karaokeCallWithABadTokenIsRefused() throws Exception {
        assertEquals("401", karaoke("tvGetConfig", "{}", true));
    }

    @Test
    public void analyticsUploadIsRecorded() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:9002/pqa/col/eventdata").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write("content={\"event_id\":\"play+1\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals("1", JsonParser.parseString(read(c)).getAsJsonObject().get("flag").getAsString());
        String received = ContentServer.start().analyticsReceived();
        assertTrue(received, received.contains("/pqa/col/eventdata") && received.contains("play+1"));
    }

    // ---- the client's side of the karaoke protocol: 3DES-ECB under MD5(salt + E_KEY), signed by token
    private static String karaoke(String service, String json, boolean badToken) throws Exception {
        String salt = "482915";
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String data = Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, salt).doFinal(json.getBytes(StandardCharsets.UTF_8)));
        String token = md5(service + time + data + salt + "2.0" + KtvApi.E_KEY);
        if (badToken) token = md5(token);
        String boundary = "b0undary";
        StringBuilder body = new StringBuilder();
        String[][] fields = {{"service", service}, {"version", "2.0"}, {"time", time}, {"salt", salt}, {"data", data}, {"token", token}};
        for (String[] f : fields) {
            body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(f[0])
                    .append("\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").append(f[1]).append("\r\n");
        }
        body.append("--").append(boundary).append("--\r\n");
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example/do").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return c.getResponseCode() == 200 ? read(c) : String.valueOf(c.getResponseCode());
    }

    private static Cipher cipher(int mode, String salt) throws Exception {
        byte[] key = new byte[24];
        System.arraycopy(md5(salt + KtvApi.E_KEY).getBytes(StandardCharsets.UTF_8), 0, key, 0, 24);
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "DESede"));
        return c;
    }

    private static String decrypt(String data, String salt) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, salt).doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    // ---- plain HTTP
    private static JsonObject get(String url) throws Exception {
        return JsonParser.parseString(read((HttpURLConnection) new URL(url).openConnection())).getAsJsonObject();
    }

    private static JsonObject post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(read(c)).getAsJsonObject();
    }

    private static String read(HttpURLConnection c) throws Exception {
        assertNotEquals(404, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
