// Stand-in for the app's backend: one request as the endpoints read it.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Parameters come from the query string, a JSON body or a form body; param() looks in that order.
 */
public class Call {

    public final State state;
    public final Map<String, String> query = new HashMap<>();
    public final Map<String, String> form = new HashMap<>();
    public JsonObject body = new JsonObject();
    /** The server's own address as the client reached it, ending with "/". */
    public final String baseUrl;

    public Call(HttpExchange exchange, State state) throws IOException {
        this.state = state;
        this.baseUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        parse(exchange.getRequestURI().getRawQuery(), query);
        String text = read(exchange.getRequestBody());
        if (text.trim().startsWith("{")) {
            body = JsonParser.parseString(text).getAsJsonObject();
        } else {
            parse(text, form);
        }
    }

    /** The named parameter, or "" when the request has none (a JSON null also reads as ""). */
    public String param(String name) {
        if (query.containsKey(name)) {
            return query.get(name);
        }
        JsonElement value = body.get(name);
        if (value != null) {
            return value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }
        return form.containsKey(name) ? form.get(name) : "";
    }

    /** The user whose token the request carries, or null. */
    public JsonObject user() {
        String token = param("token");
        return token.isEmpty() ? null : Json.find(state.list("users"), "token", token);
    }

    public int page() {
        String page = param("page");
        return page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page));
    }

    public static void parse(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!into.containsKey(key)) {
                into.put(key, value);
            }
        }
    }

    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
