package adserver;

import com.raldalin.Tools.CryptDES;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the app's two servers, on loopback: the ad-settings server (/aud) and the dialog
 * server (/index.php/notify/params). start() points the JVM's HTTP proxy at it, so the URLs in
 * AdOperationUtil reach it as written. Each answer is the file {data}/aud/{packname}.json or
 * {data}/dialog/{packageName}.json for the package named in the decrypted request, encrypted; an
 * unknown package gets an empty answer.
 */
public class AdServer {
    public static HttpServer start(Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/aud", answer(data.resolve("aud"), "packname"));
        server.createContext("/index.php/notify/params", answer(data.resolve("dialog"), "packageName"));
        server.start();
        System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    private static HttpHandler answer(Path folder, String key) {
        return exchange -> {
            String answer = "";
            try {
                String params = CryptDES.decodeValue(
                        new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                for (String pair : params.split("&")) {
                    if (pair.startsWith(key + "=")) {
                        Path file = folder.resolve(pair.substring(key.length() + 1) + ".json");
                        if (Files.exists(file)) {
                            answer = CryptDES.encode(Files.readString(file));
                        }
                    }
                }
            } catch (Exception e) {
                throw new IOException(e);
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        };
    }
}
