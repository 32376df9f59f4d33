package tv.pelbevex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

/**
 * Part of the content servers' stand-in (stubs/server). The files behind the URLs the answers
 * hand out: placeholder images, play files and lyrics.
 */
final class Media {
    private Media() {
    }

    /** A small solid PNG whose colour follows from the path, so different pictures tell apart. */
    static byte[] png(String path) throws IOException {
        float hue = (path.hashCode() & 0xffff) / 65536f;
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(hue, 0.45f, 0.55f);
        for (int y = 0; y < 32; y++) for (int x = 0; x < 32; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** One second of a plain tone (16-bit mono PCM WAV), its pitch following from the file name. */
    static byte[] wav(String name) {
        int rate = 8000;
        int samples = rate;
        double freq = 220 + (name.hashCode() & 0xff) * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * freq * i / rate) * 8000));
        }
        return b.array();
    }

    /** The song's lyric lines, spread evenly over its length after a 10 s intro, as LRC text. */
    static String lrc(JsonObject song) {
        StringBuilder sb = new StringBuilder();
        sb.append("[ti:").append(Store.s(song, "name")).append("]\n");
        int length = 180;
        try {
            length = Integer.parseInt(Store.s(song, "length"));
        } catch (NumberFormatException ignored) {
        }
        int n = song.getAsJsonArray("lyric").size();
        int i = 0;
        for (JsonElement line : song.getAsJsonArray("lyric")) {
            int t = 10 + (length - 10) * i++ / Math.max(n, 1);
            sb.append(String.format("[%02d:%02d.00]%s\n", t / 60, t % 60, line.getAsString()));
        }
        return sb.toString();
    }
}
