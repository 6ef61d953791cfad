// Stands in for the app's whole back end in one process: the REST server (v1/..., signed bodies), the
// avatar upload host, the banner/DK server (api/...), the Aliyun OSS object store and the file/CDN host.
// Runs on okhttp's MockWebServer, which passes the request target through as sent ("//key" from the OSS SDK).
// Standalone: java -cp <classes>:<gson, okhttp, okio, mockwebserver and junit jars> com.xxx.stubserver.StubServer <port> [seed.json]
package com.xxx.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class StubServer {
    private final State state;
    private final MockWebServer http = new MockWebServer();
    private final String url;
    private final Api api;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private StubServer(int port, String seedPath) throws IOException {
        System.setProperty("java.awt.headless", "true");
        state = new State(State.loadSeed(seedPath));
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        http.start(InetAddress.getByName("127.0.0.1"), port);
        url = "http://127.0.0.1:" + http.getPort();
        api = new Api(state, url);
    }

    /** Starts a server on the port (0 picks a free one). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, null);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : null);
        System.out.println("stub server at " + server.url() + " (run the app with -Dmipan.server=" + server.url() + ")");
    }

    /** Base URL, e.g. http://127.0.0.1:8089, for the app's mipan.server property. */
    public String url() {
        return url;
    }

    public void stop() {
        try {
            http.shutdown();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Test hook standing in for an outside provider's payment notice: marks the order paid; false if unknown or already paid. */
    public boolean markPaid(String orderId) {
        synchronized (state) {
            State.Order o = state.orders.get(orderId);
            return o != null && state.pay(o, false);
        }
    }

    /** Test hook standing in for Google Play: signs purchase data (the Purchase JSON) as Play does. */
    public String signGooglePurchase(String purchaseJson) {
        return Crypto.playSign(api.play.getPrivate(), purchaseJson);
    }

    private MockResponse handle(RecordedRequest ex) {
        try {
            String raw = ex.getPath().replaceFirst("\\?.*", "");
            String path = URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8");
            String auth = ex.getHeader("Authorization");
            if (auth != null && auth.startsWith("OSS ")) {
                return oss(ex, path.replaceFirst("^/+", ""), auth);
            } else if (path.startsWith("/v1/")) {
                Map<String, String> params = Crypto.open(message(read(ex)));
                Api.Reply reply;
                if (params == null) {
                    reply = Api.err(2, "bad signature");
                } else {
                    synchronized (state) {
                        reply = api.v1(path.substring(4), params);
                    }
                }
                return send(reply.code == 4 ? 404 : 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/")) {
                Object reply;
                synchronized (state) {
                    reply = api.api(path.substring(5), query(ex));
                }
                if (reply == null) reply = Api.err(4, "unknown endpoint");
                return send(reply instanceof Api.Reply && ((Api.Reply) reply).code == 4 ? 404 : 200, "application/json; charset=UTF-8",
                        gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/upload/upload_avatar")) {
                byte[] image = filePart(ex.getHeader("Content-Type"), read(ex));
                Api.Reply reply;
                synchronized (state) {
                    reply = api.avatar(image);
                }
                return send(200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                String key = path.substring(7);
                byte[] data;
                synchronized (state) {
                    data = state.fileSig(key).equals(query(ex).get("s")) ? state.objects.get(key) : null;
                }
                if (data == null) {
                    return send(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = State.imageType(data);
                    return send(200, type != null ? type : key.endsWith(".mp4") ? "video/mp4" : "application/octet-stream", data);
                }
            } else if (path.equals("/braintree/config")) {
                Object config;
                synchronized (state) {
                    config = api.braintreeConfig(query(ex).get("authorizationFingerprint"));
                }
                return send(config == null ? 401 : 200, "application/json", gson.toJson(config == null ? Api.err(3, "invalid authorization") : config).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/pay/") || path.startsWith("/page/")) {
                return send(200, "text/html; charset=UTF-8", page(path, query(ex)).getBytes(StandardCharsets.UTF_8));
            } else {
                return send(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return send(500, "application/json; charset=UTF-8", gson.toJson(Api.err(500, "server error")).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The OSS object API: PUT and GET of objects. SDK 2.9.5 sends //key with Host = ClientConfiguration.ipWithHeader to an
     * IP endpoint (tokens name this server's).
     */
    private MockResponse oss(RecordedRequest ex, String key, String auth) {
        String method = ex.getMethod();
        byte[] body = read(ex);
        synchronized (state) {
            // Only the access key id before the colon is looked up. The signature after it is
            // never checked, unlike Aliyun OSS, which recomputes the request signature and rejects
            // a mismatch with SignatureDoesNotMatch.
            State.Grant g = auth != null && auth.startsWith("OSS ") && auth.indexOf(':') > 4
                    ? state.grants.get(auth.substring(4, auth.indexOf(':'))) : null;
            if (g == null || g.expires < State.now() || !g.token.equals(ex.getHeader("x-oss-security-token"))) {
                return ossError(403, "InvalidAccessKeyId", "unknown or expired STS credentials");
            } else if ("PUT".equals(method)) {
                String md5 = ex.getHeader("Content-MD5");
                boolean owned = false;
                for (State.Album a : state.albums.values()) owned |= a.folder().equals(g.prefix) && a.uid.equals(g.uid);
                if (!owned || !key.startsWith(g.prefix) || key.length() == g.prefix.length()) {
                    return ossError(403, "AccessDenied", "no write access to " + key);
                } else if (md5 != null && !md5.equals(Crypto.b64(Crypto.md5(body)))) {
                    return ossError(400, "InvalidDigest", "Content-MD5 does not match the body");
                } else {
                    state.objects.put(key, body);
                    return send(200, "application/xml", new byte[0]).setHeader("ETag", "\"" + Crypto.md5Hex(body).toUpperCase() + "\"");
                }
            } else if ("GET".equals(method)) {
                byte[] data = state.objects.get(key);
                if (data == null) {
                    return ossError(404, "NoSuchKey", "The specified key does not exist: " + esc(key));
                } else if (!state.mayRead(g.uid, key)) {
                    return ossError(403, "AccessDenied", "the photo is locked for this user");
                } else {
                    // Every object comes back as application/octet-stream, unlike OSS, which
                    // returns the Content-Type stored with the object at upload.
                    return send(200, "application/octet-stream", data).setHeader("ETag", "\"" + Crypto.md5Hex(data).toUpperCase() + "\"");
                }
            } else {
                // HEAD, DELETE and every other method get 405 here, unlike OSS, which supports
                // HeadObject and DeleteObject on objects.
                return ossError(405, "MethodNotAllowed", method + " is not supported");
            }
        }
    }

    private MockResponse ossError(int status, String code, String message) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + Crypto.md5Hex(message.getBytes(StandardCharsets.UTF_8)).substring(0, 24)
                + "</RequestId><HostId>" + url.substring(7) + "</HostId></Error>";
        return send(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** The payment page of pay types 1/3/5 (shows the order; payment arrives only through markPaid), the certificate of a paid album and the banner/share pages. */
    private String page(String path, Map<String, String> q) {
        String body;
        synchronized (state) {
            State.Order o = path.startsWith("/pay/") ? state.orders.get(path.substring(5)) : null;
            State.Order bought = path.startsWith("/page/certificate/") ? state.orders.get(path.substring(18)) : null;
            if (o != null) {
                body = "<h1>Order " + o.number + "</h1><p>" + esc(o.title) + ": " + o.price.toPlainString() + " " + o.currency
                        + "</p><p>Status: " + (o.paid ? "paid" : "waiting for the payment provider") + "</p>";
            } else if (bought != null && bought.paid && "1".equals(bought.type)) {
                body = "<h1>Certificate of purchase</h1><p>" + esc(bought.title) + "</p><p>Order " + bought.number + ", buyer "
                        + bought.uid + ", paid " + bought.price.toPlainString() + " " + bought.currency + "</p>";
            } else if (path.startsWith("/page/banner/")) {
                body = "<h1>Banner " + esc(path.substring(13)) + "</h1><p>Served by the local stub server.</p>";
            } else if (path.equals("/page/download")) {
                body = "<h1>Download the app</h1><p>Invite code: " + esc(q.get("code")) + "</p>";
            } else {
                body = "<h1>Not found</h1>";
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>mipan</title></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The message field of a JSON body {"message": ...}, or null. */
    private static String message(byte[] body) {
        try {
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : null;
            return o != null && o.has("message") && o.get("message").isJsonPrimitive() ? o.get("message").getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The bytes of the multipart part named "file" (or the first part with a file name). */
    private static byte[] filePart(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return null;
        byte[] delim = ("--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] found = null;
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int headStart = at + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, delim, headStart);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            if (head.contains("name=\"file\"")) return content;
            if (found == null && head.contains("filename=")) found = content;
            at = next;
        }
        return found;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static Map<String, String> query(RecordedRequest ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        int at = ex.getPath().indexOf('?');
        String raw = at < 0 ? null : URLDecoder.decode(ex.getPath().substring(at + 1).replace("+", "%2B"), "UTF-8");
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return q;
    }

    private static byte[] read(RecordedRequest ex) {
        return ex.getBody().readByteArray();
    }

    private static MockResponse send(int status, String type, byte[] body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", type)
                .setHeader("x-oss-request-id", Long.toHexString(System.nanoTime())).setBody(new Buffer().write(body));
    }
}
