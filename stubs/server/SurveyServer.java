/*
 * Stand-in for the survey server, which can't be had here: a small working server on this machine
 * only, on the JDK's own HTTP server. Run it as it is: java stubs/server/SurveyServer.java PORT
 * It serves /api.php?apicall=survey: a POSTed form that lacks a required field is refused with
 * {"error":true,...}; any other is kept in memory, printed, and answered {"error":false,...}.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SurveyServer {
    static final String[] REQUIRED = {"name", "surname", "idNumber", "emailAddress", "employmentStatus",
            "monthlySalary", "occupationDate", "facility"};
    static final List<Map<String, String>> surveys = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/api.php", SurveyServer::handle);
        server.start();
        System.out.println("Survey server stand-in on " + server.getAddress());
    }

    static Map<String, String> decode(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        if (text == null) return params;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    static synchronized void handle(HttpExchange exchange) throws IOException {
        String apicall = decode(exchange.getRequestURI().getRawQuery()).get("apicall");
        Map<String, String> form = decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String reply;
        if (!"survey".equals(apicall)) {
            reply = answer(true, "Unknown apicall: " + apicall);
        } else {
            reply = null;
            for (String field : REQUIRED) {
                if (form.getOrDefault(field, "").isEmpty()) {
                    reply = answer(true, "Required field missing: " + field);
                    break;
                }
            }
            if (reply == null) {
                surveys.add(form);
                System.out.println("Survey " + surveys.size() + " (" + form.size() + " parameters): " + form);
                reply = answer(false, "Survey " + surveys.size() + " received for " + form.get("name") + " "
                        + form.get("surname") + " with " + form.size() + " parameters");
            }
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static String answer(boolean error, String message) {
        return "{\"error\":" + error + ",\"message\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }
}
