/*
 * Stand-in for the trust's server, which can't be had here: a small HTTP server on this machine
 * with the endpoints that com.fenrebex.app.Config names. Events come from stubs/events.tsv and
 * feature images from stubs/; users and registrations are kept in memory.
 */
package com.fenrebex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers every request through handle: paths beginning with images return the bytes of the named
 * file in stubs, and every other path has its url-encoded form body parsed and passed, with the
 * path segments, to the synchronized answer, whose JSON reply goes out with HTTP 200 and carries
 * its own status field, so a refusal such as 409 for a repeated registration shows only in that
 * field. Any IO, JSON or runtime failure, such as a path with too few segments, gives an empty 404
 * instead. local starts the server and sets fenrebex.server, so it has to be called before the app
 * builds any request.
 */
public class TrustServer {
    private static TrustServer local;
    private final HttpServer server;
    private final String[] columns;
    private final List<String[]> events = new ArrayList<>();
    /** Name and mobile number of each user, by user id. */
    private final Map<String, String[]> users = new HashMap<>();
    /** "eventId/userId" of each registration. */
    private final Set<String> registrations = new HashSet<>();

    private TrustServer() throws IOException {
        List<String> lines = Files.readAllLines(Paths.get("stubs", "events.tsv"));
        columns = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            events.add(line.split("\t", -1));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in once, on a free port, and points the app's setting fenrebex.server at it. */
    public static synchronized TrustServer local() throws IOException {
        if (local == null) {
            local = new TrustServer();
            System.setProperty("fenrebex.server", "http://127.0.0.1:" + local.server.getAddress().getPort());
        }
        return local;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/", -1);
        byte[] body;
        int code = 200;
        try {
            if (path[0].equals("images")) {
                body = Files.readAllBytes(Paths.get("stubs", path[1]));
            } else {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                body = answer(path, form(form)).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (IOException | JSONException | RuntimeException e) {
            code = 404;
            body = new byte[0];
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return form;
    }

    private synchronized JSONObject answer(String[] path, Map<String, String> form) throws JSONException {
        JSONObject reply = new JSONObject().put("status", 200);
        switch (path[0]) {
            case "addUser":
                String newUserId = addUser(form.get("name"), form.get("mobile"));
                return newUserId == null ? refuse(400, "Name and mobile number are required") : reply.put("userId", newUserId);
            case "getEvents":
                JSONArray list = new JSONArray();
                for (String[] event : events) {
                    list.put(new JSONObject().put("eventId", event[0]).put("eventName", event[1]));
                }
                return reply.put("events", list);
            case "getEventById":
                String[] event = event(path[1]);
                if (event == null) {
                    return refuse(404, "Event not found");
                }
                JSONObject json = new JSONObject();
                for (int i = 0; i < columns.length; i++) {
                    json.put(columns[i], event[i].isEmpty() ? JSONObject.NULL : event[i]);
                }
                return reply.put("event", json.put("isRegistrationOpen", json.getInt("isRegistrationOpen")));
            case "getEventIdByEventUser":
                if (!registrations.contains(path[1] + "/" + path[2])) {
                    return refuse(404, "Not registered for this event");
                }
                return reply.put("eventUser", new JSONObject().put("eventId", path[1]).put("userId", path[2]));
            case "addEventUser":
                String eventId = form.get("eventId"), userId = form.get("userId");
                if (event(eventId) == null) {
                    return refuse(404, "Event not found");
                }
                if (userId == null || !users.containsKey(userId)) {
                    return refuse(404, "User not found");
                }
                if (!registrations.add(eventId + "/" + userId)) {
                    return refuse(409, "Already registered for this event");
                }
                return reply.put("eventUser", new JSONObject().put("eventId", eventId).put("userId", userId));
            default:
                return refuse(404, "No such request");
        }
    }

    /** Adds a user and returns the new user's id, or null when the name or mobile number is empty. */
    public synchronized String addUser(String name, String mobile) {
        if (name == null || name.trim().isEmpty() || mobile == null || mobile.trim().isEmpty()) {
            return null;
        }
        String userId = String.valueOf(users.size() + 1);
        users.put(userId, new String[] {name, mobile});
        return userId;
    }

    private String[] event(String eventId) {
        for (String[] event : events) {
            if (event[0].equals(eventId)) {
                return event;
            }
        }
        return null;
    }

    private static JSONObject refuse(int status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message);
    }
}
