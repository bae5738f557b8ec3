// Stand-in for the ad-tracking server behind TrackManager, which is not reachable here: a small
// HTTP server on 127.0.0.1 that speaks TrackManager's protocol. It holds one appid with its
// appKey and the tracking info it answers a login with, decrypts each message with that appKey
// (AES/ECB/PKCS5, Base64, the key's first 16 bytes), records it and answers
// {"<method>":{"code":..,"msg":..}} encrypted the same way. A message it cannot decrypt gets a
// plain-text answer, which the client cannot decrypt either.
package trackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class TrackServer implements HttpHandler {
    private final String appId;
    private final String appKey;
    private final JSONObject adTrackInfo;
    private final Set<String> devices = new HashSet<>();
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /**
     * Starts on a free loopback port; a null aid answers logins without tracking info.
     */
    public TrackServer(String appId, String appKey, String aid, String accountId, String convertId, String eventCode)
            throws Exception {
        this.appId = appId;
        this.appKey = appKey;
        this.adTrackInfo = aid == null ? null
                : new JSONObject().put("aid", aid).put("accountId", accountId).put("convert", convertId)
                .put("eventCode", eventCode);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/adtrack/msg";
    }

    /**
     * The decrypted messages, in the order they came.
     */
    public List<JSONObject> getReceived() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String answer;
        try {
            if (!appId.equals(form.get("appid"))) {
                throw new IllegalArgumentException("unknown appid");
            }
            JSONObject message = new JSONObject(new String(aes(Cipher.DECRYPT_MODE,
                    Base64.getMimeDecoder().decode(form.get("message"))), StandardCharsets.UTF_8));
            received.add(message);
            String method = message.getString("method");
            answer = Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE,
                    new JSONObject().put(method, reply(method, message)).toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            answer = "无法解密 appid=" + form.get("appid") + ": " + e;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject reply(String method, JSONObject message) throws Exception {
        String oaid = message.getJSONObject("commData").optString("oaid", null);
        JSONObject reply = new JSONObject().put("code", 200).put("msg", "ok");
        synchronized (devices) {
            switch (method) {
                case "login":
                    devices.add(oaid);
                    if (adTrackInfo != null) {
                        reply.put("adTrackInfo", adTrackInfo);
                    }
                    break;
                case "delDevice":
                    if (!devices.remove(oaid)) {
                        reply.put("code", 404).put("msg", "device not registered: " + oaid);
                    }
                    break;
                case "track":
                    break;
                default:
                    reply.put("code", 400).put("msg", "unknown method: " + method);
            }
        }
        return reply;
    }

    private byte[] aes(int mode, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(appKey.getBytes(StandardCharsets.UTF_8), 16), "AES"));
        return cipher.doFinal(input);
    }
}
