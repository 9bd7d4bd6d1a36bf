/*
 * Part of the stand-in for the app's backend server, for local runs and tests only.
 * Generated media: solid-colour PNG images and a short sine-tone WAV used as the pronunciation.
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

final class Media {

    private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();

    private Media() {
    }

    /** A solid-colour PNG whose colour follows the name; banners and covers get their own shapes. */
    static byte[] png(String name) {
        return PNGS.computeIfAbsent(name, n -> {
            int w = 96;
            int h = 96;
            if (n.startsWith("banner") || n.startsWith("article") || n.startsWith("ad_")) {
                w = 320;
                h = 128;
            } else if (n.startsWith("cover")) {
                w = 90;
                h = 120;
            }
            int rgb = 0x404040 | (n.hashCode() & 0xBFBFBF);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.setUseCache(false); // encode in memory, no temp files
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    /**
     * A 0.3 s mono 16-bit 8 kHz WAV tone. Its pitch depends on the text and on the accent
     * (type 1 UK sounds a little higher than type 2 US), so different words sound different.
     */
    static byte[] wav(String text, int type) {
        int rate = 8000;
        int samples = rate * 3 / 10;
        double freq = 330 + Math.floorMod(text.toLowerCase().hashCode(), 300) + (type == 1 ? 60 : 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples * 2);
        int dataLen = samples * 2;
        writeAscii(out, "RIFF");
        writeInt(out, 36 + dataLen, 4);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16, 4);
        writeInt(out, 1, 2);            // PCM
        writeInt(out, 1, 2);            // mono
        writeInt(out, rate, 4);
        writeInt(out, rate * 2, 4);     // byte rate
        writeInt(out, 2, 2);            // block align
        writeInt(out, 16, 2);           // bits per sample
        writeAscii(out, "data");
        writeInt(out, dataLen, 4);
        int fade = rate / 50;
        for (int i = 0; i < samples; i++) {
            double env = Math.min(1.0, Math.min(i, samples - 1 - i) / (double) fade);
            int v = (int) (Math.sin(2 * Math.PI * freq * i / rate) * 8000 * env);
            writeInt(out, v, 2);
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        for (char c : s.toCharArray()) {
            out.write(c);
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((v >> (8 * i)) & 0xFF);
        }
    }
}
