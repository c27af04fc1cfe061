package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the app's outside servers, on one loopback port (default 18080): /stats for the usage statistics
 * server (prints and counts each report, answers 200) and /sign for the licence server (refuses every request with
 * 403). Run: java standin.StandInServer [port]; tests call start(port).
 */
public final class StandInServer {
    public static final List<String> statsReports = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> signRequests = Collections.synchronizedList(new ArrayList<String>());
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stand-in server on http://127.0.0.1:" + server.getAddress().getPort() + "/ (stats, sign)");
    }

    /** Starts the server once; later calls return at once. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        HttpServer created = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        created.createContext("/stats", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getRawQuery());
            statsReports.add(query);
            System.out.println("stats report #" + statsReports.size() + ": " + query);
            answer(exchange, 200, "ok");
        });
        created.createContext("/sign", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getRawQuery());
            signRequests.add(query);
            System.out.println("licence request #" + signRequests.size() + " refused: " + query);
            answer(exchange, 403, "refused");
        });
        created.start();
        server = created;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
