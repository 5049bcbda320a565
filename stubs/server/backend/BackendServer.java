/*
 * Stand-in for the SDK's backend (ApiClient.BASE_URL) and its stats URL (DurationStats.REPORT_URL),
 * which can't be had here. A small working server on 127.0.0.1: it decrypts the "data" form field
 * with CipherConfig, checks the sign, answers every ApiService endpoint with an encrypted
 * ApiResponse computed from the request, serves the creative's icon and video, and records each
 * API request it receives.
 */
package backend;

import app.sdk.core.CipherConfig;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import okio.Okio;

public final class BackendServer {

    public static final String STATS_PATH = "Health/gameDuration";
    public static final String ICON_PATH = "files/icon.png";
    public static final String VIDEO_PATH = "files/video.mp4";

    public static final int CODE_SIGN_ERROR = 1001;
    public static final int CODE_UNKNOWN_ALIAS = 1002;
    public static final int CODE_MISSING_FIELD = 1003;
    public static final int CODE_UNKNOWN_API = 1004;

    /** One API request as the server decrypted it. */
    public static final class Received {
        public final String path;
        public final Map<String, String> params;

        Received(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return path + " " + params;
        }
    }

    /** The daily reward-video limit sent with the unique user. */
    public volatile int rewardVideoLimit = 3;
    /** The interaction ad config's show_rate and width (its height is 3/2 of the width). */
    public volatile int interactionShowRate = 3;
    public volatile int interactionWidth = 300;
    /** When not 200, every API request is answered with this HTTP status and no body. */
    public volatile int forcedStatus = 200;

    private final String appKey;
    private final HttpServer server;
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();
    private final byte[] icon;
    private final byte[] video = new byte[64 * 1024];

    public BackendServer(String appKey) throws IOException {
        this.appKey = appKey;
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) {
            image.setRGB(i % 16, i / 16, 0x1976D2);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        icon = png.toByteArray();
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String statsUrl() {
        return baseUrl() + STATS_PATH;
    }

    public List<Received> received() {
        return new ArrayList<>(received);
    }

    public List<Received> received(String path) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    public void clear() {
        received.clear();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int status = 200;
        byte[] body;
        if (path.startsWith("files/")) {
            body = path.equals(ICON_PATH) ? icon : path.equals(VIDEO_PATH) ? video : null;
            if (body == null) {
                status = 404;
                body = new byte[0];
            }
        } else {
            Map<String, String> raw = decrypt(Okio.buffer(Okio.source(exchange.getRequestBody())).readByteArray());
            Map<String, String> params = new TreeMap<>();
            for (Map.Entry<String, String> e : raw.entrySet()) {
                params.put(e.getKey(), URLDecoder.decode(e.getValue(), "UTF-8"));
            }
            status = forcedStatus;
            received.add(new Received(path, params));
            body = status != 200 ? new byte[0]
                    : encrypt(gson.toJson(answer(path, params, signed(raw))));
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Map<String, Object> answer(String path, Map<String, String> params, boolean signed) {
        if (!signed) {
            return response(CODE_SIGN_ERROR, "sign error", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        switch (path) {
            case "Auth/getUniqueUser":
                data.put("userid", "u" + md5(params.get("imei") + "/" + params.get("android_id")).substring(0, 12));
                data.put("video_limit", rewardVideoLimit);
                return response(0, "ok", data);
            case "Auth/login":
                data.put("userid", params.get("userid"));
                data.put("video_limit", rewardVideoLimit);
                return response(0, "ok", data);
            case "Advert/getAdvert":
                return advert(params.get("adtype_alias"), params.get("screen"));
            case "Advert/getAdCreative":
                data.put("id", "hk-" + params.get("adtype_alias") + "-" + params.get("screen"));
                data.put("title", "Creative " + params.get("screen"));
                data.put("intro", "A reward video of the SDK's own engine");
                data.put("icon", baseUrl() + ICON_PATH);
                data.put("video_url", baseUrl() + VIDEO_PATH);
                data.put("link", baseUrl() + "landing");
                return response(0, "ok", data);
            case "Auth/crash":
                return params.containsKey("crash_log") ? response(0, "ok", null)
                        : response(CODE_MISSING_FIELD, "crash_log required", null);
            case "Auth/activate":
            case "Advert/adQuery":
            case "Advert/show":
            case "Advert/click":
            case "Advert/succ_show":
            case STATS_PATH:
                return response(0, "ok", null);
            default:
                return response(CODE_UNKNOWN_API, "unknown api " + path, null);
        }
    }

    /** An ad config per alias; the code id names the screen orientation it was asked for. */
    private Map<String, Object> advert(String alias, String screen) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("adwords_id", 2);
        if ("rewardVideo".equals(alias)) {
            data.put("code_id", "rv-" + screen);
            data.put("reward_nums", 10);
            data.put("reward_name", "coin");
        } else if ("interaction".equals(alias)) {
            data.put("code_id", "int-" + screen);
            data.put("wide", interactionWidth);
            data.put("high", interactionWidth * 3 / 2);
            data.put("show_rate", interactionShowRate);
        } else if ("banner".equals(alias)) {
            data.put("code_id", "bn-" + screen);
            data.put("wide", 600);
            data.put("high", 90);
        } else {
            return response(CODE_UNKNOWN_ALIAS, "unknown adtype_alias " + alias, null);
        }
        return response(0, "ok", data);
    }

    private static Map<String, Object> response(int code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }

    /** The sign is the md5 of the sorted, still url-encoded query without it, plus the app key. */
    private boolean signed(Map<String, String> raw) {
        TreeMap<String, String> sorted = new TreeMap<>(raw);
        String sign = sorted.remove("sign");
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(query + appKey).equals(sign);
    }

    private static Map<String, String> decrypt(byte[] form) throws IOException {
        Map<String, String> raw = new LinkedHashMap<>();
        String data = null;
        for (String pair : new String(form, StandardCharsets.UTF_8).split("&")) {
            if (pair.startsWith("data=")) {
                data = URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        if (data == null) {
            return raw;
        }
        String query = new String(aes(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            raw.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return raw;
    }

    private static byte[] encrypt(String json) {
        return Base64.getEncoder().encode(aes(Cipher.ENCRYPT_MODE, json.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] aes(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(CipherConfig.KEY_BYTES, "AES"), new IvParameterSpec(CipherConfig.IV_BYTES));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

}
