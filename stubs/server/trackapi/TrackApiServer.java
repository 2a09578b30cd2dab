/*
 * Stand-in for the track API's server (https://api.soundcloud.com), which can't be reached from
 * here. An HTTPS server on this machine, started by the tests: GET /tracks.json?q=...&limit=N
 * answers the tracks of catalogue.tsv whose titles hold every word of q; each track's stream_url and
 * artwork_url point back here, at a tone it makes and a solid-colour image.
 */
package trackapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TrackApiServer {

    public static final String HOST = "https://api.soundcloud.com";
    private static final int SAMPLE_RATE = 8000;

    private final HttpsServer server;
    private final List<String> catalogue;

    /** Serves on port 443 with the key in the JVM's trust store file, which holds it too. */
    public TrackApiServer() throws Exception {
        catalogue = Files.readAllLines(Paths.get("stubs/server/trackapi/catalogue.tsv"));
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = null;
        try {
            String[] path = exchange.getRequestURI().getPath().split("/");
            if (path.length == 2 && path[1].equals("tracks.json")) {
                body = search(exchange.getRequestURI().getRawQuery()).getBytes("UTF-8");
            } else if (path.length == 4 && path[1].equals("tracks")) {
                String[] track = catalogue.get(Integer.parseInt(path[2])).split("\t");
                body = path[3].equals("stream") ? tone(Long.parseLong(track[1]))
                        : path[3].equals("artwork.png") ? image(track[4]) : null;
            }
        } catch (RuntimeException | JSONException e) {
            body = null;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private String search(String rawQuery) throws IOException, JSONException {
        String[] words = {};
        int limit = Integer.MAX_VALUE;
        for (String pair : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            String value = URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8");
            if (kv[0].equals("q")) {
                words = value.toLowerCase(Locale.ROOT).trim().split("\\s+");
            } else if (kv[0].equals("limit")) {
                limit = Integer.parseInt(value);
            }
        }
        JSONArray tracks = new JSONArray();
        for (int i = 0; i < catalogue.size() && tracks.length() < limit; i++) {
            String[] track = catalogue.get(i).split("\t");
            boolean matches = true;
            for (String word : words) {
                matches &= track[0].toLowerCase(Locale.ROOT).contains(word);
            }
            if (matches) {
                tracks.put(new JSONObject()
                        .put("title", track[0])
                        .put("artwork_url", HOST + "/tracks/" + i + "/artwork.png")
                        .put("stream_url", HOST + "/tracks/" + i + "/stream")
                        .put("duration", Long.parseLong(track[1]))
                        .put("likes_count", Long.parseLong(track[2]))
                        .put("playback_count", Long.parseLong(track[3]))
                        .put("original_content_size", 44 + Long.parseLong(track[1]) * SAMPLE_RATE / 1000));
            }
        }
        return tracks.toString();
    }

    /** A 440 Hz tone of the given length in milliseconds, as an 8-bit mono WAV file. */
    public static byte[] tone(long millis) throws IOException {
        byte[] samples = new byte[(int) (millis * SAMPLE_RATE / 1000)];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) (100 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE));
        }
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples),
                new AudioFormat(SAMPLE_RATE, 8, 1, true, false), samples.length), AudioFileFormat.Type.WAVE, wav);
        return wav.toByteArray();
    }

    private static byte[] image(String colour) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.decode(colour));
        graphics.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
