// Stand-in for the issue feed server: serves the manifest, issue bundles, images and adverts put in its data folder.
package feed;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * GET /{region}/issue/{date}/json answers {region}/manifest.json with the items dated up to that
 * date; every other path answers the file of that path. "{{base}}" in JSON and HTML files becomes
 * this server's base URL. Responses carry Last-Modified (the file's time) and a request with an
 * If-Modified-Since not older than that gets 304.
 */
public class FeedServer extends LocalServer {

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public FeedServer(File dataDir) {
        super(dataDir);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.substring(1).split("/");
        boolean manifest = parts.length == 4 && parts[1].equals("issue") && parts[3].equals("json");
        File file = manifest ? new File(dataDir, parts[0] + "/manifest.json") : new File(dataDir, path.substring(1));
        int status;
        byte[] body = new byte[0];
        if (!file.isFile()) {
            status = 404;
        } else {
            SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            http.setTimeZone(TimeZone.getTimeZone("GMT"));
            long modified = file.lastModified() / 1000 * 1000;
            exchange.getResponseHeaders().set("Last-Modified", http.format(new Date(modified)));
            String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
            if (since != null && parse(http, since) >= modified) {
                status = 304;
            } else {
                status = 200;
                body = Files.readAllBytes(file.toPath());
                String name = file.getName();
                if (name.endsWith(".json") || name.endsWith(".html")) {
                    String text = new String(body, StandardCharsets.UTF_8).replace("{{base}}", getBaseUrl());
                    if (manifest) {
                        text = upTo(text, parts[2]);
                    }
                    body = text.getBytes(StandardCharsets.UTF_8);
                }
                exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json"
                        : name.endsWith(".html") ? "text/html" : "image/png");
            }
        }
        requests.add(path + " " + status);
        exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static long parse(SimpleDateFormat format, String date) {
        try {
            return format.parse(date).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The manifest items whose issueDate (yyyy-MM-dd...) is not after the date.
     */
    private static String upTo(String manifest, String date) {
        JsonArray items = new Gson().fromJson(manifest, JsonArray.class);
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("issueDate").getAsString().compareTo(date) <= 0) {
                result.add(item);
            }
        }
        return result.toString();
    }

    /**
     * Serves a data folder until stopped: FeedServer [dataDir] [port].
     */
    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "stubs/feed/data");
        String url = new FeedServer(dir).start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Feed stand-in serving " + dir + " at " + url);
    }
}
