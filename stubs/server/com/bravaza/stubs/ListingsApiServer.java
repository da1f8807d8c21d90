/*
 * Stand-in for the app's listings web API (stubs/): a small HTTP server on this machine that
 * serves every call the app makes (see ApiClient), computing each answer from the seed data in
 * stubs/data/seed.json and the request. Pictures are plain placeholder images that it serves
 * itself under /files/.
 */
package com.bravaza.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class ListingsApiServer {
    private static final JsonNodeFactory JSON = JsonNodeFactory.instance;
    private static final Pattern CRITERION = Pattern.compile("^([^\\[]+)\\[(\\w+)\\](?:\\[(\\w*)\\])?$");
    private final ObjectMapper mapper = new ObjectMapper();
    private final HttpServer server;
    private final ObjectNode seed;
    private final ObjectNode fields;
    private final List<ObjectNode> users = new ArrayList<>();
    private final List<ObjectNode> categories = new ArrayList<>();
    private final List<ObjectNode> listings = new ArrayList<>();
    private final List<ObjectNode> comments = new ArrayList<>();
    private final Map<Integer, LinkedHashSet<Integer>> saved = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, Integer> addSessions = new HashMap<>();
    private final Map<Integer, byte[]> files = new HashMap<>();
    /** Contact messages received, each with its name, email and comments. */
    public final List<Map<String, String>> messages = new ArrayList<>();
    private int nextListingSid;
    private int nextFileSid = 1;

    public ListingsApiServer(int port) throws IOException {
        try (InputStream in = ListingsApiServer.class.getResourceAsStream("/seed.json")) {
            seed = (ObjectNode) mapper.readTree(in);
        }
        fields = (ObjectNode) seed.get("fields");
        for (JsonNode n : seed.get("categories")) categories.add((ObjectNode) n);
        for (JsonNode n : seed.get("users")) {
            ObjectNode user = (ObjectNode) n;
            if (!user.get("ProfilePicture").isNull()) user.put("ProfilePicture", newFile());
            users.add(user);
        }
        for (JsonNode n : seed.get("listings")) {
            ObjectNode listing = (ObjectNode) n;
            ArrayNode pictures = JSON.arrayNode();
            for (int i = 0; i < listing.get("pictures").asInt(); i++) pictures.add(newFile());
            listing.set("pictures", pictures);
            listings.add(listing);
            nextListingSid = Math.max(nextListingSid, listing.get("sid").asInt() + 1);
        }
        for (JsonNode n : seed.get("comments")) comments.add((ObjectNode) n);
        Iterator<Map.Entry<String, JsonNode>> it = seed.get("saved").fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> e = it.next();
            LinkedHashSet<Integer> ids = new LinkedHashSet<>();
            for (JsonNode id : e.getValue()) ids.add(id.asInt());
            saved.put(Integer.valueOf(e.getKey()), ids);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** A listing's stored data (raw values, flags, picture sids), or null. */
    public ObjectNode listing(int sid) {
        for (ObjectNode l : listings) if (l.get("sid").asInt() == sid) return l;
        return null;
    }

    public List<ObjectNode> listings() {
        return listings;
    }

    public LinkedHashSet<Integer> savedListings(int userSid) {
        return saved.computeIfAbsent(userSid, k -> new LinkedHashSet<>());
    }

    public List<ObjectNode> comments() {
        return comments;
    }

    // ---- HTTP plumbing ----

    private static class Request {
        final Map<String, List<String>> params = new LinkedHashMap<>();
        byte[] file;
        String base;
        Integer user;

        String get(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        String text(String name) {
            String value = get(name);
            return value == null ? "" : value.trim();
        }
    }

    private static class ApiError extends Exception {
        ApiError(String message) {
            super(message);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] file = files.get(Integer.valueOf(path.replaceAll("\\D", "")));
                send(exchange, file == null ? 404 : 200, "image/png", file == null ? new byte[0] : file);
                return;
            }
            Request request = parse(exchange);
            JsonNode result;
            ObjectNode envelope = JSON.objectNode();
            try {
                if (!seed.get("api_key").asText().equals(request.get("api_key"))) throw new ApiError("Invalid API key");
                result = route(path.replaceFirst("^/api/v1", ""), request, exchange);
                envelope.put("status", "success");
                envelope.set("result", result);
            } catch (ApiError e) {
                envelope.put("status", "error");
                envelope.put("error", e.getMessage());
            }
            send(exchange, 200, "application/json", mapper.writeValueAsBytes(envelope));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        addEncoded(request, exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(request, body, type.replaceFirst(".*boundary=", ""));
        } else if (body.length > 0) {
            addEncoded(request, new String(body, StandardCharsets.UTF_8));
        }
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";\\s*")) {
                if (cookie.startsWith("SESSION=")) request.user = sessions.get(cookie.substring(8));
            }
        }
        return request;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void addEncoded(Request request, String encoded) throws IOException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            request.params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    private static void parseMultipart(Request request, byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (headers.contains("filename=")) {
                    if (content.length > 0) request.file = content;
                } else {
                    request.params.computeIfAbsent(name.group(1), k -> new ArrayList<>())
                            .add(new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- calls ----

    private JsonNode route(String path, Request request, HttpExchange exchange) throws ApiError {
        switch (path) {
            case "/search-forms/": return searchForms();
            case "/contact/": return contact(request);
            case "/search-results/": return search(request, activeListings(), true);
            case "/listing-location-data/": return location(request);
            case "/user/login/": return login(request, exchange);
            case "/user/profile/": return userJson(user(request), request);
            case "/user/saved-listings/": return savedListings(request);
            case "/listing/save/": return saveListing(request);
            case "/user/saved-listing/delete/": return deleteSavedListing(request);
            case "/listing/comments/": return listingComments(request);
            case "/listing/comment/add/": return addComment(request);
            case "/user/listings/": return myListings(request);
            case "/user/listing/delete/": return deleteListing(request);
            case "/user/listing/deactivate/": return deactivateListing(request);
            case "/listing/add/metadata/": return addListingMetadata(request);
            case "/listing/add/": return addListing(request);
            case "/listing/edit/": return editListing(request);
            case "/listing/picture/upload/": return uploadPicture(request);
            case "/listing/picture/delete/": return deletePicture(request);
            default: throw new ApiError("Unknown call " + path);
        }
    }

    private JsonNode searchForms() {
        ArrayNode forms = JSON.arrayNode();
        for (ObjectNode category : categories) {
            ObjectNode form = forms.addObject();
            form.put("name", category.get("name").asText());
            form.put("category_sid", category.get("sid").asText());
            form.put("category_id", category.get("id").asText());
            ArrayNode list = form.putArray("fields");
            for (JsonNode id : category.get("search")) list.add(fieldJson(id.asText(), null, null));
        }
        return forms;
    }

    private JsonNode contact(Request request) {
        ObjectNode result = JSON.objectNode();
        ArrayNode errors = JSON.arrayNode();
        for (String name : new String[]{"name", "email", "comments"}) {
            if (request.text(name).isEmpty()) addError(errors, name, capitalize(name) + " is required");
        }
        if (!request.text("email").isEmpty() && !request.text("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            addError(errors, "email", "Email is not a valid email address");
        }
        if (errors.size() == 0) {
            Map<String, String> message = new HashMap<>();
            for (String name : new String[]{"name", "email", "comments"}) message.put(name, request.text(name));
            messages.add(message);
        }
        result.put("message_sent", errors.size() == 0);
        if (errors.size() > 0) result.set("fields", errors);
        return result;
    }

    private List<ObjectNode> activeListings() {
        List<ObjectNode> active = new ArrayList<>();
        for (ObjectNode l : listings) if (l.get("active").asBoolean() && !l.path("draft").asBoolean()) active.add(l);
        return active;
    }

    private JsonNode search(Request request, List<ObjectNode> candidates, boolean filter) throws ApiError {
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode l : candidates) if (!filter || matches(l, request)) found.add(l);
        Comparator<ObjectNode> order = sortKey("activation_date");
        boolean descending = true;
        for (String name : request.params.keySet()) {
            Matcher m = Pattern.compile("^sorting_fields\\[(\\w+)\\]$").matcher(name);
            if (m.find()) {
                order = sortKey(m.group(1));
                descending = !"ASC".equals(request.get(name));
            }
        }
        found.sort(descending ? order.reversed() : order);
        int perPage = request.get("listings_per_page") == null ? seed.get("page_size").asInt() : number(request, "listings_per_page");
        int page = request.get("page") == null ? 1 : number(request, "page");
        ObjectNode result = JSON.objectNode();
        result.put("total_found", found.size());
        ArrayNode items = result.putArray("items");
        for (int i = (page - 1) * perPage; i < Math.min(found.size(), page * perPage); i++) {
            items.add(listingJson(found.get(i), request));
        }
        return result;
    }

    private boolean matches(ObjectNode l, Request request) {
        for (Map.Entry<String, List<String>> param : request.params.entrySet()) {
            String value = param.getValue().get(0);
            if (param.getKey().equals("category_sid[tree][]")) {
                if (category(l).get("sid").asInt() != Integer.parseInt(value)) return false;
                continue;
            }
            Matcher m = CRITERION.matcher(param.getKey());
            if (!m.find() || m.group(1).equals("sorting_fields")) continue;
            String field = m.group(1);
            JsonNode raw = raw(l, field);
            switch (m.group(2)) {
                case "equal":
                    if (raw.isBoolean() ? raw.asBoolean() != value.equals("1") : !raw.asText().equalsIgnoreCase(value)) return false;
                    break;
                case "includes_all":
                    String text = display(field, raw).toLowerCase();
                    for (String word : value.toLowerCase().split("\\s+")) if (!text.contains(word)) return false;
                    break;
                case "not_less":
                    if (!raw.isNumber() || raw.asDouble() < Double.parseDouble(value)) return false;
                    break;
                case "not_more":
                    if (!raw.isNumber() || raw.asDouble() > Double.parseDouble(value)) return false;
                    break;
                case "more":
                    if (l.get("pictures").size() <= Integer.parseInt(value)) return false;
                    break;
                case "geo":
                    if (!raw.asText().equals(value)) return false;
                    break;
                case "tree":
                    int level = Integer.parseInt(m.group(3));
                    if (raw.size() <= level || raw.get(level).asInt() != Integer.parseInt(value)) return false;
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    private Comparator<ObjectNode> sortKey(String field) {
        return (a, b) -> {
            JsonNode x = raw(a, field), y = raw(b, field);
            if (x.isMissingNode() || y.isMissingNode()) return Boolean.compare(!x.isMissingNode(), !y.isMissingNode());
            if (x.isNumber() && y.isNumber()) return Double.compare(x.asDouble(), y.asDouble());
            return display(field, x).compareTo(display(field, y));
        };
    }

    private JsonNode location(Request request) throws ApiError {
        ObjectNode l = existing(request);
        if (!l.has("latitude")) return JSON.nullNode();
        ObjectNode result = JSON.objectNode();
        result.put("latitude", l.get("latitude").asText());
        result.put("longitude", l.get("longitude").asText());
        return result;
    }

    private JsonNode login(Request request, HttpExchange exchange) throws ApiError {
        for (ObjectNode user : users) {
            if (user.get("username").asText().equals(request.text("username"))
                    && user.get("password").asText().equals(request.text("password"))) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, user.get("sid").asInt());
                exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + token + "; Path=/");
                return userJson(user, request);
            }
        }
        throw new ApiError("Incorrect username or password");
    }

    private JsonNode savedListings(Request request) throws ApiError {
        List<ObjectNode> list = new ArrayList<>();
        for (Integer sid : savedListings(user(request).get("sid").asInt())) list.add(listing(sid));
        return search(request, list, false);
    }

    private JsonNode saveListing(Request request) throws ApiError {
        ObjectNode user = user(request);
        savedListings(user.get("sid").asInt()).add(existing(request).get("sid").asInt());
        return JSON.objectNode().put("saved", true);
    }

    private JsonNode deleteSavedListing(Request request) throws ApiError {
        ObjectNode user = user(request);
        if (!savedListings(user.get("sid").asInt()).remove(number(request, "listing_id"))) {
            throw new ApiError("The listing is not among your saved listings");
        }
        return JSON.objectNode().put("deleted", true);
    }

    private JsonNode listingComments(Request request) throws ApiError {
        ObjectNode result = JSON.objectNode();
        result.set("items", commentsJson(existing(request).get("sid").asInt(), 0, request));
        return result;
    }

    private ArrayNode commentsJson(int listingSid, int parent, Request request) {
        ArrayNode items = JSON.arrayNode();
        for (ObjectNode c : comments) {
            if (c.get("listing").asInt() != listingSid || c.get("parent").asInt() != parent) continue;
            ObjectNode item = items.addObject();
            for (String key : new String[]{"sid", "title", "comment", "posted"}) property(item, key, c.get(key).asText(), capitalize(key));
            if (!c.get("user").isNull()) property(item, "user", userJson(userBySid(c.get("user").asInt()), request), "User");
            ArrayNode replies = commentsJson(listingSid, c.get("sid").asInt(), request);
            property(item, "replies", replies.size() == 0 ? JSON.nullNode() : replies, "Replies");
        }
        return items;
    }

    private JsonNode addComment(Request request) throws ApiError {
        ObjectNode user = user(request);
        ObjectNode listing = existing(request);
        int parent = request.get("commentSid") == null ? 0 : number(request, "commentSid");
        if (parent != 0 && comment(parent, listing.get("sid").asInt()) == null) throw new ApiError("No such comment");
        ArrayNode errors = JSON.arrayNode();
        if (request.text("title").isEmpty()) addError(errors, "title", "Title is required");
        if (request.text("comment").isEmpty()) addError(errors, "comment", "Comment is required");
        ObjectNode result = JSON.objectNode();
        result.put("comment_added", errors.size() == 0);
        if (errors.size() > 0) {
            result.set("fields", errors);
            return result;
        }
        int sid = 1;
        for (ObjectNode c : comments) sid = Math.max(sid, c.get("sid").asInt() + 1);
        ObjectNode c = JSON.objectNode();
        c.put("sid", sid).put("listing", listing.get("sid").asInt()).put("parent", parent)
                .put("user", user.get("sid").asInt()).put("title", request.text("title"))
                .put("comment", request.text("comment")).put("posted", now());
        comments.add(c);
        return result;
    }

    private ObjectNode comment(int sid, int listingSid) {
        for (ObjectNode c : comments) if (c.get("sid").asInt() == sid && c.get("listing").asInt() == listingSid) return c;
        return null;
    }

    private JsonNode myListings(Request request) throws ApiError {
        int userSid = user(request).get("sid").asInt();
        List<ObjectNode> own = new ArrayList<>();
        for (ObjectNode l : listings) if (l.get("user").asInt(-1) == userSid && !l.path("draft").asBoolean()) own.add(l);
        return search(request, own, false);
    }

    private JsonNode deleteListing(Request request) throws ApiError {
        ObjectNode l = own(request);
        listings.remove(l);
        for (LinkedHashSet<Integer> ids : saved.values()) ids.remove(l.get("sid").asInt());
        return JSON.objectNode().put("deleted", true);
    }

    private JsonNode deactivateListing(Request request) throws ApiError {
        own(request).put("active", false);
        return JSON.objectNode().put("deactivated", true);
    }

    private JsonNode addListingMetadata(Request request) throws ApiError {
        user(request);
        ObjectNode result = JSON.objectNode();
        result.set("categories", categoryTree(null));
        ArrayNode packages = result.putArray("packages");
        for (JsonNode p : seed.get("packages")) {
            packages.addObject().put("sid", p.get("sid").asText()).put("name", p.get("name").asText())
                    .put("description", p.get("description").asText());
        }
        return result;
    }

    private ArrayNode categoryTree(String parent) {
        ArrayNode nodes = JSON.arrayNode();
        for (ObjectNode category : categories) {
            if (!category.get("parent").asText("").equals(parent == null ? "" : parent)) continue;
            ObjectNode node = nodes.addObject().put("id", category.get("id").asText()).put("name", category.get("name").asText());
            ArrayNode children = categoryTree(category.get("id").asText());
            if (children.size() > 0) node.set("categories", children);
        }
        return nodes;
    }

    private JsonNode addListing(Request request) throws ApiError {
        ObjectNode user = user(request);
        JsonNode pack = packageBySid(number(request, "listing_package_sid"));
        ObjectNode category = categoryById(request.text("category_id"));
        if (!"1".equals(request.get("action_add"))) {
            ObjectNode l = JSON.objectNode();
            l.put("sid", nextListingSid++).put("category", category.get("id").asText()).put("user", user.get("sid").asInt())
                    .put("package", pack.get("sid").asInt()).put("activation_date", now()).put("active", false).put("draft", true)
                    .put("feature_highlighted", false).put("feature_sponsored", false).put("feature_featured", false).put("Sold", false);
            l.putArray("pictures");
            l.putObject("values");
            listings.add(l);
            String session = UUID.randomUUID().toString();
            addSessions.put(session, l.get("sid").asInt());
            ObjectNode result = formJson(category, null, null);
            result.putArray("pictures");
            result.put("pic_limit", pack.get("pic_limit").asText());
            result.put("add_listing_session_id", session);
            result.put("reserved_listing_id", l.get("sid").asInt());
            return result;
        }
        Integer reserved = addSessions.get(request.text("add_listing_session_id"));
        ObjectNode l = reserved == null ? null : listing(reserved);
        if (l == null || l.get("user").asInt() != user.get("sid").asInt()) throw new ApiError("The add listing session has expired");
        ObjectNode result = saveValues(l, category, request);
        result.put("listing_added", !result.has("fields"));
        if (!result.has("fields")) {
            l.put("draft", false).put("active", true).put("activation_date", now());
            addSessions.remove(request.text("add_listing_session_id"));
        }
        return result;
    }

    private JsonNode editListing(Request request) throws ApiError {
        ObjectNode l = own(request);
        ObjectNode category = category(l);
        if ("save_info".equals(request.get("action"))) {
            ObjectNode result = saveValues(l, category, request);
            result.put("listing_edited", !result.has("fields"));
            return result;
        }
        ObjectNode result = formJson(category, (ObjectNode) l.get("values"), null);
        result.put("category_id", category.get("id").asText());
        ArrayNode pictures = result.putArray("pictures");
        for (JsonNode sid : l.get("pictures")) {
            pictures.addObject().put("sid", sid.asInt()).put("picture_url", fileUrl(request, sid.asInt()))
                    .put("thumbnail_url", fileUrl(request, sid.asInt()));
        }
        result.put("pic_limit", packageBySid(l.get("package").asInt()).get("pic_limit").asText());
        return result;
    }

    /** Checks the sent values; stores them, or answers every field with its value and errors. */
    private ObjectNode saveValues(ObjectNode l, ObjectNode category, Request request) {
        ObjectNode values = JSON.objectNode();
        Map<String, String> errors = new HashMap<>();
        for (JsonNode idNode : category.get("input")) {
            String id = idNode.asText();
            JsonNode def = fields.get(id);
            String caption = def.get("caption").asText();
            String type = def.get("type").asText();
            boolean required = def.path("is_required").asText("0").equals("1");
            String text = request.text(id);
            JsonNode value;
            if (type.equals("tree")) {
                ArrayNode chosen = JSON.arrayNode();
                for (int level = 0; level < def.get("levels_captions").size(); level++) {
                    String sid = request.text(id + "[" + level + "]");
                    if (!sid.isEmpty()) chosen.add(Integer.parseInt(sid));
                }
                value = chosen;
            } else if (type.equals("boolean")) {
                value = JSON.booleanNode(text.equals("1"));
            } else if (type.equals("list")) {
                value = text.isEmpty() ? null : JSON.numberNode(Integer.parseInt(text));
            } else if (type.equals("money") || type.equals("integer")) {
                value = text.isEmpty() ? null : JSON.textNode(text);
                if (!text.isEmpty()) {
                    try {
                        value = JSON.numberNode(new BigDecimal(text));
                    } catch (NumberFormatException e) {
                        errors.put(id, caption + " must be a number");
                    }
                }
            } else {
                value = text.isEmpty() ? null : JSON.textNode(text);
            }
            boolean empty = type.equals("tree") ? value.size() == 0 : text.isEmpty();
            if (required && empty) errors.put(id, caption + " is required");
            if (value != null) values.set(id, value);
        }
        if (errors.isEmpty()) {
            l.set("values", values);
            return JSON.objectNode();
        }
        ObjectNode result = JSON.objectNode();
        result.set("fields", formJson(category, values, errors).get("fields"));
        return result;
    }

    private JsonNode uploadPicture(Request request) throws ApiError {
        ObjectNode l = own(request);
        ObjectNode result = JSON.objectNode();
        int limit = packageBySid(l.get("package").asInt()).get("pic_limit").asInt();
        String error = request.file == null ? "No picture was sent"
                : l.get("pictures").size() >= limit ? "The picture limit of " + limit + " is reached" : null;
        if (error == null) {
            int sid = nextFileSid++;
            files.put(sid, request.file);
            ((ArrayNode) l.get("pictures")).add(sid);
        }
        result.put("picture_uploaded", error == null);
        if (error != null) result.put("error", error);
        return result;
    }

    private JsonNode deletePicture(Request request) throws ApiError {
        ObjectNode l = own(request);
        int sid = number(request, "picture_sid");
        ArrayNode pictures = (ArrayNode) l.get("pictures");
        ObjectNode result = JSON.objectNode();
        for (int i = 0; i < pictures.size(); i++) {
            if (pictures.get(i).asInt() == sid) {
                pictures.remove(i);
                files.remove(sid);
                return result.put("picture_deleted", true);
            }
        }
        return result.put("picture_deleted", false).put("error", "No such picture");
    }

    // ---- shapes ----

    private ObjectNode formJson(ObjectNode category, ObjectNode values, Map<String, String> errors) {
        ObjectNode result = JSON.objectNode();
        ArrayNode list = result.putArray("fields");
        for (JsonNode id : category.get("input")) {
            JsonNode raw = values == null ? null : values.get(id.asText());
            list.add(fieldJson(id.asText(), raw, errors == null ? null : errors.get(id.asText())));
        }
        return result;
    }

    /** A field as the app parses it, with its value as the input form shows it. */
    private ObjectNode fieldJson(String id, JsonNode raw, String error) {
        ObjectNode def = (ObjectNode) fields.get(id);
        ObjectNode field = def.deepCopy();
        field.put("id", id);
        field.put("is_required", def.path("is_required").asText("0"));
        String type = def.get("type").asText();
        if (type.equals("tree")) {
            field.set("value", raw == null ? JSON.arrayNode() : raw);
        } else if (raw == null) {
            field.putNull("value");
        } else if (type.equals("boolean")) {
            field.put("value", raw.asBoolean() ? "1" : "0");
        } else {
            field.put("value", raw.isNumber() ? number(raw) : raw.asText());
        }
        if (error != null) field.put("error", error);
        return field;
    }

    private ObjectNode listingJson(ObjectNode l, Request request) {
        ObjectNode out = JSON.objectNode();
        ObjectNode category = category(l);
        property(out, "sid", l.get("sid").asText(), "ID");
        String caption = category.get("caption").asText();
        for (JsonNode id : category.get("input")) {
            caption = caption.replace("{" + id.asText() + "}", display(id.asText(), raw(l, id.asText())));
        }
        property(out, "listing_caption", caption.trim(), "Title");
        property(out, "category", JSON.objectNode().put("id", category.get("id").asText())
                .put("caption", category.get("name").asText()), "Category");
        ObjectNode pictures = JSON.objectNode();
        ArrayNode collection = pictures.putArray("collection");
        for (JsonNode sid : l.get("pictures")) {
            collection.addObject().put("picture_url", fileUrl(request, sid.asInt())).put("thumbnail_url", fileUrl(request, sid.asInt()));
        }
        property(out, "pictures", pictures, "Pictures");
        if (!l.get("user").isNull()) property(out, "user", userJson(userBySid(l.get("user").asInt()), request), "User");
        property(out, "activation_date", l.get("activation_date").asText(), "Activation Date");
        for (String flag : new String[]{"active", "feature_highlighted", "feature_sponsored", "feature_featured", "Sold"}) {
            property(out, flag, l.get(flag).asText(), flag.equals("Sold") ? "Sold" : capitalize(flag.replace("feature_", "")));
        }
        for (JsonNode id : category.get("input")) {
            JsonNode raw = raw(l, id.asText());
            if (!raw.isMissingNode()) property(out, id.asText(), display(id.asText(), raw), fields.get(id.asText()).get("caption").asText());
        }
        return out;
    }

    private ObjectNode userJson(ObjectNode user, Request request) {
        ObjectNode out = JSON.objectNode();
        Iterator<Map.Entry<String, JsonNode>> captions = seed.get("user_fields").fields();
        while (captions.hasNext()) {
            Map.Entry<String, JsonNode> field = captions.next();
            JsonNode value = user.get(field.getKey());
            if (field.getKey().equals("ProfilePicture")) {
                property(out, field.getKey(), value.isNull() ? JSON.nullNode()
                        : JSON.objectNode().put("file_url", fileUrl(request, value.asInt())), field.getValue().asText());
            } else {
                property(out, field.getKey(), value.asText(), field.getValue().asText());
            }
        }
        return out;
    }

    private static void property(ObjectNode out, String key, Object value, String caption) {
        ObjectNode property = out.putObject(key);
        if (value instanceof JsonNode) property.set("value", (JsonNode) value);
        else property.put("value", (String) value);
        property.put("caption", caption);
    }

    /** A listing's stored value of a field or flag; missing when it has none. */
    private JsonNode raw(ObjectNode l, String field) {
        if (l.has(field) && !field.equals("pictures")) return l.get(field);
        return l.get("values").path(field);
    }

    /** A value as a listing shows it: list and tree values by their captions. */
    private String display(String field, JsonNode raw) {
        JsonNode def = fields.path(field);
        String type = def.path("type").asText();
        if (raw.isMissingNode()) return "";
        if (type.equals("list")) {
            for (JsonNode v : def.get("list_values")) if (v.get("id").asInt() == raw.asInt()) return v.get("caption").asText();
            return "";
        }
        if (type.equals("tree")) {
            List<String> captions = new ArrayList<>();
            for (JsonNode sid : raw) {
                for (JsonNode level : def.get("tree_values")) {
                    for (JsonNode v : level) if (v.get("sid").asInt() == sid.asInt()) captions.add(v.get("caption").asText());
                }
            }
            return String.join(" ", captions);
        }
        return raw.isNumber() ? number(raw) : raw.asText();
    }

    private static String number(JsonNode raw) {
        return raw.decimalValue().stripTrailingZeros().toPlainString();
    }

    private static int number(Request request, String name) throws ApiError {
        try {
            return Integer.parseInt(request.text(name));
        } catch (NumberFormatException e) {
            throw new ApiError("Missing or bad " + name);
        }
    }

    private ObjectNode user(Request request) throws ApiError {
        if (request.user == null) throw new ApiError("Please log in first");
        return userBySid(request.user);
    }

    private ObjectNode userBySid(int sid) {
        for (ObjectNode user : users) if (user.get("sid").asInt() == sid) return user;
        return null;
    }

    private ObjectNode existing(Request request) throws ApiError {
        ObjectNode l = listing(number(request, "listing_id"));
        if (l == null) throw new ApiError("No such listing");
        return l;
    }

    private ObjectNode own(Request request) throws ApiError {
        ObjectNode user = user(request);
        ObjectNode l = existing(request);
        if (l.get("user").asInt(-1) != user.get("sid").asInt()) throw new ApiError("You can only change your own listings");
        return l;
    }

    private ObjectNode category(ObjectNode l) {
        for (ObjectNode category : categories) if (category.get("id").asText().equals(l.get("category").asText())) return category;
        return null;
    }

    private ObjectNode categoryById(String id) throws ApiError {
        for (ObjectNode category : categories) if (category.get("id").asText().equals(id)) return category;
        throw new ApiError("No such category");
    }

    private JsonNode packageBySid(int sid) throws ApiError {
        for (JsonNode p : seed.get("packages")) if (p.get("sid").asInt() == sid) return p;
        throw new ApiError("No such listing package");
    }

    private String fileUrl(Request request, int sid) {
        return request.base + "/files/" + sid + ".png";
    }

    /** A new placeholder picture: one solid colour that differs from picture to picture. */
    private int newFile() {
        int sid = nextFileSid++;
        BufferedImage image = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((sid * 0.13f) % 1f, 0.5f, 0.85f);
        for (int x = 0; x < 80; x++) for (int y = 0; y < 60; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        files.put(sid, out.toByteArray());
        return sid;
    }

    private static void addError(ArrayNode errors, String id, String message) {
        errors.addObject().put("id", id).put("error", message);
    }

    private static String capitalize(String text) {
        return Character.toUpperCase(text.charAt(0)) + text.substring(1).replace('_', ' ');
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
