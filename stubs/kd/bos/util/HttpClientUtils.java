// Stand-in for the host platform's HTTP client (not shipped): HttpURLConnection, form body in UTF-8.
package kd.bos.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.StringJoiner;

public class HttpClientUtils {

    public static String post(String url, Map<String, String> header, Map<String, Object> body, int connectTimeout,
        int readTimeout) throws IOException {
        StringJoiner form = new StringJoiner("&");
        for (Map.Entry<String, Object> entry : body.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue().toString();
            form.add(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8) + "="
                + URLEncoder.encode(value, StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        header.forEach(connection::setRequestProperty);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return read(connection);
    }

    public static String get(String url) throws IOException {
        return read((HttpURLConnection)new URL(url).openConnection());
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
