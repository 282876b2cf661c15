// Stand-in for the app's backend, which cannot be had: a small HTTP server on the JDK's
// com.sun.net.httpserver that answers the app's "?method=..." calls from in-memory state.
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Routes each request by its "method" query parameter to a registered Method. Images are served
 * under /images/name and the payment gateway page under /pay/id. Requests run one at a time on
 * the server's own thread, so the methods share the state without locks.
 */
public class BackendServer {

    /** One endpoint: reads the call and returns the whole JSON answer (status, message, data). */
    public interface Method {
        JsonObject answer(Call call) throws Exception;
    }

    public final State state;
    public final Map<String, Method> methods = new HashMap<>();
    public HttpServer http;
    /** Prints each call and its answer's status; the start command turns it on. */
    public boolean verbose;

    public BackendServer(State state) {
        this.state = state;
        SyncMethods.register(this);
        AdsMethods.register(this);
        PaymentMethods.register(this);
        AccountMethods.register(this);
        BlogMethods.register(this);
    }

    public void register(String name, Method method) {
        methods.put(name, method);
    }

    /** Starts a server on the given port (0 takes a free one) with the seed file's state. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(State.load(State.SEED));
        server.listen(port);
        return server;
    }

    public void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app's BASE_URL setting takes, ending with "/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                byte[] image = state.images.get(path.substring("/images/".length()));
                if (image == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/png", image);
                }
                return;
            }
            if (path.startsWith("/pay/")) {
                String page = PaymentMethods.gatewayPage(state, path.substring("/pay/".length()));
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call call = new Call(exchange, state);
            Method method = methods.get(call.param("method"));
            JsonObject answer = method == null
                    ? Json.fail("404", "متد ناشناخته: " + call.param("method"))
                    : method.answer(call);
            if (verbose) {
                System.out.println("backend: " + call.param("method") + " -> " + answer.get("status").getAsString());
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8",
                    Json.fail("500", "خطای سرور").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Starts the stand-in on the port given as the first argument, 8080 by default. */
    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.verbose = true;
        System.out.println("backend stand-in listening on " + server.url());
    }
}
