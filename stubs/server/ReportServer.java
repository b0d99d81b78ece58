// Stand-in for the SDK's report and log server (the two paths of COMMON_URL), JDK only:
//   java stubs/server/ReportServer.java PORT
// Prints each POST's path and form fields and answers JSON with code 200; a log whose sign is not
// md5("YOUR_SIGN_SALT" + time) gets code 403.
import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReportServer {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/sdk/", exchange -> {
            Map<String, String> fields = new LinkedHashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String path = exchange.getRequestURI().getPath();
            String reply = "{\"code\":200,\"msg\":\"ok\"}";
            if (path.endsWith("/log") && !md5("YOUR_SIGN_SALT" + fields.get("time")).equals(fields.get("sign"))) {
                reply = "{\"code\":403,\"msg\":\"bad sign\"}";
            }
            System.out.println(path + " " + fields + "\n  -> " + reply);
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("ReportServer on port " + args[0]);
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
