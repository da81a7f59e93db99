// Stand-in for the app's content server (the backend of selmetro.SelmeTro), which can't be had: a
// small NanoHTTPD server for runs on this machine. It answers the six calls from the JSON lists in
// data/ beside this file, in the shapes the app's parsers read, and serves files/ (30-second songs
// made with ffmpeg, their thumbnails, the privacy and terms pages); a file name in a list is
// answered as a URL of this server. Every call but auth/renewtoken needs a token that the server
// issued, else 405 (an expired token). It prints one line per request it answers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContentServer extends NanoHTTPD {

    private final File dir;
    private final String filesUrl;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final List<Map<String, String>> activities = new CopyOnWriteArrayList<>();

    /** dir holds data/ and files/; host and port are those of the app's base URL. */
    public ContentServer(String host, int port, File dir) {
        super(host, port);
        this.dir = dir;
        filesUrl = "http://" + host + ":" + port + "/files/";
    }

    @Override
    public Response serve(IHTTPSession session) {
        String path = session.getUri();
        Map<String, String> in = new HashMap<>();
        try {
            session.parseBody(new HashMap<>());
            session.getParameters().forEach((name, values) -> in.put(name, values.get(0)));
            if (path.startsWith("/files/")) {
                File file = new File(dir, "files/" + new File(path).getName());
                if (!file.isFile()) return answer(path, Response.Status.NOT_FOUND, error("File not found"), "404, no such file");
                System.out.println("content server: " + path + " -> " + file.length() + " bytes");
                return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(path), new FileInputStream(file), file.length());
            }
            if (path.equals("/auth/renewtoken")) {
                String udid = in.get("udid");
                if (udid == null || session.getHeaders().getOrDefault("req-auth", "").isEmpty()) {
                    return answer(path, Response.Status.UNAUTHORIZED, error("Device not identified"), "401, no udid or Req-Auth");
                }
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                JsonObject data = new JsonObject();
                data.addProperty("udid", udid);
                data.addProperty("token", token);
                return answer(path, Response.Status.OK, success(data), "a new token for " + udid);
            }
            String bearer = session.getHeaders().getOrDefault("authorization", "").replaceFirst("^Bearer ", "");
            if (!tokens.contains(bearer)) {
                return answer(path, Response.Status.METHOD_NOT_ALLOWED, error("Token expired"), "405, token not issued here");
            }
            switch (path) {
                case "/index/soundCategoriesList":
                    return page(path, read("sound-categories.json").getAsJsonArray(), in, "categories");
                case "/index/soundList": {
                    JsonObject byCategory = read("sounds.json").getAsJsonObject();
                    JsonArray songs = new JsonArray();
                    byCategory.entrySet().stream().filter(e -> !in.containsKey("categoryId") || e.getKey().equals(in.get("categoryId")))
                            .forEach(e -> songs.addAll(e.getValue().getAsJsonArray()));
                    return page(path, songs, in, "songs of category " + in.getOrDefault("categoryId", "(all)"));
                }
                case "/index/getSoundListFromTemplates":
                    return page(path, read("template-sounds.json").getAsJsonArray(), in, "template songs");
                case "/index/getCategoriesTags": {
                    JsonElement list = read("categories-tags.json").getAsJsonObject().get(String.valueOf(in.get("type")));
                    if (list == null) return answer(path, Response.Status.OK, error("Unknown type"), "no list of type " + in.get("type"));
                    return answer(path, Response.Status.OK, success(list), list.getAsJsonArray().size() + " " + in.get("type"));
                }
                case "/template/userActivity": {
                    activities.add(in);
                    JsonObject data = new JsonObject();
                    data.addProperty("count", activities.size());
                    return answer(path, Response.Status.OK, success(data), "recorded " + in);
                }
                default:
                    return answer(path, Response.Status.NOT_FOUND, error("No such call"), "404, no such call");
            }
        } catch (IOException | ResponseException e) {
            return answer(path, Response.Status.INTERNAL_ERROR, error(e.toString()), "500, " + e);
        }
    }

    /**
     * One page of the list ("page" from 1, a page below 1 read as the first; "limit" items; "search"
     * in the names), its URLs made this server's.
     */
    private Response page(String path, JsonArray all, Map<String, String> in, String what) {
        String search = in.getOrDefault("search", "").toLowerCase();
        JsonArray found = new JsonArray();
        for (JsonElement item : all) {
            JsonObject copy = item.getAsJsonObject().deepCopy();
            if (!copy.get("name").getAsString().toLowerCase().contains(search)) continue;
            for (String key : new String[]{"thumb", "download"}) {
                if (copy.has(key)) copy.addProperty(key, filesUrl + copy.get(key).getAsString());
            }
            found.add(copy);
        }
        int page = Math.max(1, Integer.parseInt(in.getOrDefault("page", "1")));
        int limit = Integer.parseInt(in.getOrDefault("limit", String.valueOf(Math.max(1, found.size()))));
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) content.add(found.get(i));
        boolean last = page * limit >= found.size();
        JsonObject data = new JsonObject();
        data.add("content", content);
        data.addProperty("isLastPage", last);
        return answer(path, Response.Status.OK, success(data), content.size() + " " + what + ", page " + page
                + (last ? " (last)" : ""));
    }

    private JsonElement read(String name) throws IOException {
        try (FileReader reader = new FileReader(new File(dir, "data/" + name))) {
            return JsonParser.parseReader(reader);
        }
    }

    private static JsonObject success(JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("data", data);
        return body;
    }

    private static JsonObject error(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", "error");
        body.addProperty("message", message);
        return body;
    }

    private static Response answer(String path, Response.Status status, JsonObject body, String what) {
        System.out.println("content server: " + path + " -> " + what);
        return newFixedLengthResponse(status, "application/json", body.toString());
    }
}
