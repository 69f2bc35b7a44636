// Stand-in for the remote collaboration service (not shipped): an HTTP server on 127.0.0.1 that keeps its
// state in memory. It serves the transport that YzjUtils and YzjTokenHelper use: tokens, the ticket, and the
// data calls of the encrypted "/openaccess/input/" family and the token "/gateway/" family, both handed to
// one handler per path suffix (see RemoteState). Run it as a program with a settings file, or start it
// in-process with start(RemoteSettings).
package remote;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class RemoteServiceStub {

    static final ObjectMapper JSON = new ObjectMapper();

    private static final String TOKEN_PATH = "/gateway/oauth2/token/getAccessToken";
    private static final String TICKET_PATH = "/imsdk/getTicket.do";
    private static final String ENCRYPTED_FAMILY = "/openaccess/input/";
    private static final String TOKEN_FAMILY = "/gateway/openimport/open/";

    private final RemoteSettings settings;
    private final RemoteState state;
    private final HttpServer server;

    private RemoteServiceStub(RemoteSettings settings) throws IOException {
        this.settings = settings;
        this.state = new RemoteState(settings);
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", settings.port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public static RemoteServiceStub start(RemoteSettings settings) throws IOException {
        return new RemoteServiceStub(settings);
    }

    /** Usage: RemoteServiceStub [settings file], by default stubs/remote-settings.json. */
    public static void main(String[] args) throws Exception {
        RemoteServiceStub stub = start(RemoteSettings.read(args.length > 0 ? args[0] : "stubs/remote-settings.json"));
        System.out.println("Remote service stand-in listening on " + stub.getUrl() + " (eid " + stub.settings.eid + ")");
        Thread.currentThread().join();
    }

    /** The URL to save as the host's "yzjurl". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public RemoteState getState() {
        return state;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, Object> answer;
        try {
            answer = answer(exchange);
        } catch (Exception e) {
            answer = RemoteState.fail(500, String.valueOf(e));
        }
        byte[] body = JSON.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, Object> answer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (TICKET_PATH.equals(path)) {
            return ticket(rawQuery);
        }
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (TOKEN_PATH.equals(path)) {
            return token(form);
        }
        String data;
        String handler;
        if (path.startsWith(ENCRYPTED_FAMILY)) {
            if (!settings.eid.equals(form.get("eid"))) {
                return RemoteState.fail(103, "eid is not registered");
            }
            try {
                data = decrypt(form.get("data"));
            } catch (Exception e) {
                return RemoteState.fail(104, "data does not decrypt");
            }
            handler = path.substring(ENCRYPTED_FAMILY.length());
        } else if (path.startsWith("/gateway/")) {
            String token = parseForm(rawQuery == null ? "" : rawQuery).get("accessToken");
            if (token == null || !state.isToken(token)) {
                return RemoteState.fail(401, "invalid accessToken");
            }
            data = form.get("data");
            handler = path.startsWith(TOKEN_FAMILY) ? path.substring(TOKEN_FAMILY.length()) : path;
        } else {
            return RemoteState.fail(404, "no such path " + path);
        }
        JsonNode request = JSON.readTree(data == null || data.isEmpty() ? "{}" : data);
        synchronized (state) {
            return state.handle(handler, request);
        }
    }

    private Map<String, Object> token(Map<String, String> form) {
        String secret = form.get("secret");
        boolean known = secret != null && (secret.equals(settings.groupSecret) || secret.equals(settings.readKey)
            || secret.equals(settings.ecosystemKey));
        if (!settings.eid.equals(form.get("eid")) || !known) {
            Map<String, Object> answer = new HashMap<>();
            answer.put("success", false);
            answer.put("error", "eid or secret is wrong");
            return answer;
        }
        return RemoteState.ok(Map.of("accessToken", state.issueToken(secret, form.get("scope"))));
    }

    /** The data is Base64 and may hold '+', so it is read from the raw query, not URL-decoded. */
    private Map<String, Object> ticket(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int at = pair.indexOf('=');
            query.put(at < 0 ? pair : pair.substring(0, at), at < 0 ? "" : pair.substring(at + 1));
        }
        if (!settings.eid.equals(query.get("eid"))) {
            return RemoteState.fail(103, "eid is not registered");
        }
        String openId;
        try {
            openId = JSON.readTree(decrypt(query.get("data"))).path("privatevalue").asText();
        } catch (Exception e) {
            return RemoteState.fail(104, "data does not decrypt");
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("success", true);
        answer.put("data", state.issueTicket(openId));
        return answer;
    }

    /** Undoes EncryptUtils: Base64, then RSA blocks of the key's size, decrypted with the public key. */
    private String decrypt(String data) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
            .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(settings.publicKey)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        int blockSize = ((RSAKey)key).getModulus().bitLength() / 8;
        byte[] encrypted = Base64.getDecoder().decode(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < encrypted.length; offset += blockSize) {
            out.write(cipher.doFinal(encrypted, offset, Math.min(blockSize, encrypted.length - offset)));
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                form.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
