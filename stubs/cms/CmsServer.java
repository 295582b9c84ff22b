/*
 * Stand-in for the game's CMS server (a game's server is not rebuilt). It listens on this machine
 * at the port of gameinfo's URLs, reads requests as the client writes them (URL-encoded arguments),
 * checks their signatures with gameinfo's app key, prints each request and whether its signature
 * held, and answers the version check, the default server, the login, the real-name record and
 * the stats. A request whose signature does not hold gets an error object.
 */
package cms;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public final class CmsServer implements Runnable {
    private static final String PRODUCTS = "{\"101\":\"jtzl.gold60\",\"102\":\"jtzl.gold300\",\"103\":\"jtzl.monthcard\"}";

    private static CmsServer running = null;

    private final ServerSocket socket;
    private final String appKey;
    private final Map<String, Integer> userIds = new HashMap<String, Integer>();
    private final Map<String, String> servers = new HashMap<String, String>();

    private CmsServer(ServerSocket socket, String appKey) {
        this.socket = socket;
        this.appKey = appKey;
    }

    /**
     * Starts the server once, on the port and with the app key of the given gameinfo file.
     */
    public static synchronized void start(String gameinfo) throws Exception {
        if (running != null) {
            return;
        }
        JSONObject info = new JSONObject(new String(Files.readAllBytes(new File(gameinfo).toPath()), StandardCharsets.UTF_8));
        int port = new URI(info.getString("MITALIO_SDKURL")).getPort();
        try {
            running = new CmsServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()), info.getString("MITALIO_APPKEY"));
        } catch (BindException e) {
            System.out.println("[cms] port " + port + " already served");
            return;
        }
        Thread thread = new Thread(running, "cms-server");
        thread.setDaemon(true);
        thread.start();
        System.out.println("[cms] listening on " + port);
    }

    @Override
    public void run() {
        while (true) {
            try (Socket client = socket.accept()) {
                serve(client);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void serve(Socket client) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String line = in.readLine();
        String method = line.substring(0, line.indexOf(' '));
        String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
        int length = 0;
        for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
            if (header.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        char[] body = new char[length];
        for (int n = 0; n < length; ) {
            n += in.read(body, n, length - n);
        }
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> params = parse(method.equals("GET") ? (q < 0 ? "" : target.substring(q + 1)) : new String(body));

        JSONObject answer = answer(path.split("/"), params);
        System.out.println("[cms] " + method + " " + path + " " + params + " -> " + answer);

        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        OutputStream os = client.getOutputStream();
        os.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + out.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        os.write(out);
        os.flush();
    }

    private static Map<String, String> parse(String args) {
        Map<String, String> params = new TreeMap<String, String>();
        for (String pair : args.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private JSONObject answer(String[] path, Map<String, String> params) throws Exception {
        String last = path[path.length - 1];
        if (path.length == 4 && path[1].equals("sdk") && path[2].equals("buildSDK")) {
            if (!signed(params, "key")) {
                return error("signature refused");
            }
            if (last.equals("versionupdate")) {
                return new JSONObject().put("code", 0).put("appVersion", params.get("appVersion"))
                        .put("resVersion", params.get("resVersion"));
            }
            if (last.equals("defaultsid")) {
                servers.put(params.get("uid"), params.get("server_id"));
                return new JSONObject().put("code", 0).put("isTest", 0);
            }
        } else if (path.length == 4 && path[1].equals("app") && last.equals("loginApi.php")) {
            String uid = params.get("uid");
            if (uid == null || uid.isEmpty() || params.get("session") == null || params.get("session").isEmpty()) {
                return error("no account");
            }
            if (!userIds.containsKey(uid)) {
                userIds.put(uid, 100001 + userIds.size());
            }
            return new JSONObject().put("code", 0).put("data", new JSONObject().put("uid", uid)
                    .put("userId", String.valueOf(userIds.get(uid))).put("products", new JSONObject(PRODUCTS)));
        } else if (path.length == 8 && path[1].equals("sdk") && last.equals("sapi") && path[6].equals("realperson")) {
            if (!signed(params, "sign")) {
                return error("signature refused");
            }
            if ("record".equals(params.get("action"))) {
                return new JSONObject().put("code", 0).put("msg", "recorded").put("uuid", params.get("uuid"));
            }
        } else if (path.length == 7 && path[1].equals("api") && path[2].equals("gs")) {
            String sign = md5(path[5] + params.get("data") + params.get("timestamp") + appKey);
            System.out.println("[cms] stat signature " + (sign.equals(last) ? "held" : "refused"));
            if (!sign.equals(last)) {
                return error("signature refused");
            }
            return new JSONObject().put("code", 0).put("action", path[3] + "/" + path[4]);
        }
        return error("unknown request");
    }

    /**
     * The client's signature: md5 of the sorted parameters' values, then md5 of that and the app key.
     */
    private boolean signed(Map<String, String> params, String signKey) throws Exception {
        String sign = params.remove(signKey);
        StringBuilder values = new StringBuilder();
        for (String value : params.values()) {
            values.append(value);
        }
        boolean held = md5(md5(values.toString()) + appKey).equals(sign);
        params.put(signKey, sign);
        System.out.println("[cms] signature " + (held ? "held" : "refused"));
        return held;
    }

    private static JSONObject error(String message) throws Exception {
        return new JSONObject().put("code", 1).put("msg", message);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
