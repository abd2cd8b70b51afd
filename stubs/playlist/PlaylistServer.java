// Stand-in for the video playlist API: signed playlist requests and the HLS files put in its data folder.
package playlist;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import feed.LocalServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * GET /playback/playlists/{id} answers playlists/{id}.json when x-teg-api-key is the api_key of
 * keys.json and Authorization is "Custom " + hex HMAC-SHA256 of "{x-teg-correlation-id}:{x-teg-timestamp}"
 * under its secret_key (else 401 with an errors body); an unknown playlist gets 404 with an errors
 * body. Every other path answers the file of that path. "{{base}}" in JSON becomes this server's base URL.
 */
public class PlaylistServer extends LocalServer {

    /** Each request as "METHOD path"; playlist requests add their contact id and subscription provider. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public PlaylistServer(File dataDir) {
        super(dataDir);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        byte[] body;
        if (path.startsWith("/playback/playlists/")) {
            requests.add("GET " + path + " " + exchange.getRequestHeaders().getFirst("x-teg-contact-id") + " "
                + exchange.getRequestHeaders().getFirst("x-teg-subscription-provider"));
            File file = new File(dataDir, "playlists/" + path.substring(20) + ".json");
            if (!signed(exchange)) {
                status = 401;
                body = error("unauthorized");
            } else if (!file.isFile()) {
                status = 404;
                body = error("playlist_not_found");
            } else {
                body = Files.readAllBytes(file.toPath());
            }
            body = new String(body, StandardCharsets.UTF_8).replace("{{base}}", getBaseUrl()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else {
            requests.add("GET " + path);
            File file = new File(dataDir, path.substring(1));
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                body = new byte[0];
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private boolean signed(HttpExchange exchange) throws IOException {
        JsonObject keys = new Gson().fromJson(new String(Files.readAllBytes(new File(dataDir, "keys.json").toPath()),
                StandardCharsets.UTF_8), JsonObject.class);
        String nonce = exchange.getRequestHeaders().getFirst("x-teg-correlation-id");
        String timestamp = exchange.getRequestHeaders().getFirst("x-teg-timestamp");
        String apiKey = exchange.getRequestHeaders().getFirst("x-teg-api-key");
        if (nonce == null || timestamp == null || !keys.get("api_key").getAsString().equals(apiKey)) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(keys.get("secret_key").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder("Custom ");
            for (byte b : mac.doFinal((nonce + ":" + timestamp).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equals(exchange.getRequestHeaders().getFirst("Authorization"));
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] error(String code) {
        return ("{\"errors\":[{\"code\":\"" + code + "\",\"message\":null}]}").getBytes(StandardCharsets.UTF_8);
    }
}
