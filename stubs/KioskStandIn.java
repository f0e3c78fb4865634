// Stand-in for a kiosk (borne): the HTTP service the till reaches at http://<kiosk ip>:9095 to switch card payment on or off.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Run: java stubs/KioskStandIn.java [port] (default 9095).
 * POST /items/changePaymentBorne with {"payment_enabled": true|false} keeps the switch and answers
 * {"payment_enabled": ...}; a body that is not such a JSON object gets 400.
 */
public class KioskStandIn {

    private static final Pattern OBJECT = Pattern.compile("^\\{.*\"payment_enabled\"\\s*:\\s*(true|false)\\s*[,}].*$", Pattern.DOTALL);

    private static boolean paymentEnabled;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9095;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/items/changePaymentBorne", KioskStandIn::changePayment);
        server.start();
        System.out.println("kiosk stand-in listening on " + port);
    }

    private static synchronized void changePayment(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "{\"error\":\"POST only\"}");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        Matcher m = OBJECT.matcher(body);
        if (!m.matches()) {
            answer(exchange, 400, "{\"error\":\"expected {\\\"payment_enabled\\\": true|false}\"}");
            return;
        }
        paymentEnabled = Boolean.parseBoolean(m.group(1));
        answer(exchange, 200, "{\"payment_enabled\":" + paymentEnabled + "}");
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
