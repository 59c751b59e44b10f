/*
 * Stand-in for the platform's server API, for the tests and the example: one app, state in memory.
 * No real users, payments or message delivery: ids come from the codes, the rest is only recorded.
 */
package platform;

import cn.hutool.core.exceptions.ValidateException;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.util.*;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.extra.qrcode.QrCodeUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;
import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.*;

public class PlatformStub {
    private static final List<String> UNSIGNED = Arrays.asList("sign", "app_id", "thirdparty_id", "other_settle_params");
    private final String appid;
    private final String secret;
    private final String salt;
    private final Set<String> tokens = new HashSet<>();
    private final Set<String> openids = new HashSet<>();
    private final Map<String, JSONObject> storages = new HashMap<>();
    private final Map<String, JSONObject> pushed = new HashMap<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> notifications = new ArrayList<>();

    private PlatformStub(String appid, String secret, String salt) {
        this.appid = appid;
        this.secret = secret;
        this.salt = salt;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1], args[2], args[3]);
    }

    public static String start(int port, String appid, String secret, String salt) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new PlatformStub(appid, secret, salt)::handle);
        server.start();
        String address = "http://127.0.0.1:" + server.getAddress().getPort();
        System.out.println(address);
        return address;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        boolean bill = endpoint.equals("bill");
        Object reply;
        try {
            reply = answer(endpoint, bill
                    ? new JSONObject(HttpUtil.decodeParamMap(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8))
                    : JSONUtil.parseObj(IoUtil.readUtf8(exchange.getRequestBody())));
        } catch (ValidateException failure) {
            reply = new JSONObject().set(bill ? "errCode" : "err_no", failure.getStatus())
                    .set(bill ? "errMsg" : "err_tips", failure.getMessage());
        }
        boolean image = reply instanceof byte[];
        byte[] bytes = image ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", image ? "image/png" : "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Object answer(String endpoint, JSONObject in) {
        String openid = in.getStr("openid", in.getStr("open_id"));
        if (endpoint.endsWith("token") || endpoint.endsWith("session")) {
            need(appid.equals(in.getStr("appid")), 40015, "bad appid");
            need(secret.equals(in.getStr("secret")), 40017, "bad secret");
        } else if (!endpoint.endsWith("order") && !endpoint.equals("bill")) {
            need(tokens.contains(in.remove("access_token")), 40002, "bad access_token");
        }
        switch (endpoint) {
            case "token":
                need("client_credential".equals(in.getStr("grant_type")), 40020, "bad grant_type");
                String token = IdUtil.simpleUUID();
                // Tokens are kept for the stub's lifetime and never expire, although the reply
                // states expires_in 7200. The platform's tokens lapse after that many seconds.
                tokens.add(token);
                return ok("data", new JSONObject().set("access_token", token).set("expires_in", 7200));
            case "jscode2session":
                String code = in.getStr("code", "");
                String anonymousCode = in.getStr("anonymous_code", "");
                need(!(code + anonymousCode).isEmpty(), 40014, "no code");
                JSONObject session = new JSONObject().set("session_key", IdUtil.simpleUUID());
                if (code.isEmpty()) {
                    session.set("anonymous_openid", SecureUtil.md5("anonymous" + appid + anonymousCode));
                } else {
                    session.set("openid", SecureUtil.md5(appid + code)).set("unionid", SecureUtil.md5(code + appid));
                }
                openids.add(session.getStr("openid", session.getStr("anonymous_openid")));
                return ok("data", session);
            case "set_user_storage":
            case "remove_user_storage":
                need(openids.contains(openid), 60003, "bad openid");
                JSONObject storage = storages.computeIfAbsent(openid, key -> new JSONObject());
                if (endpoint.startsWith("set")) {
                    in.getJSONArray("kv_list").jsonIter().forEach(kv -> storage.set(kv.getStr("key"), kv.getStr("value")));
                } else {
                    in.getJSONArray("key").forEach(storage::remove);
                }
                return ok("data", storage);
            case "qrcode":
                need(StrUtil.isNotEmpty(in.getStr("path")), 40014, "no path");
                int width = in.getInt("width", 430);
                return QrCodeUtil.generatePng(in.getStr("path"), width, width);
            case "create_order":
                needSigned(in);
                need(in.getInt("total_amount", 0) > 0, 40014, "bad total_amount");
                String orderId = IdUtil.simpleUUID();
                orders.add(in.set("order_id", orderId).set("date", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)));
                return ok("data", new JSONObject().set("order_id", orderId).set("order_token", IdUtil.simpleUUID()));
            case "bill":
                needSigned(in);
                return new JSONObject().set("orders", orders.stream()
                        .filter(order -> order.getStr("date").compareTo(in.getStr("start_date")) >= 0
                                && order.getStr("date").compareTo(in.getStr("end_date")) <= 0)
                        .collect(Collectors.toList()));
            case "push":
                need(StrUtil.isNotEmpty(openid) && StrUtil.isNotEmpty(in.getStr("order_detail")), 40014, "no open_id or order_detail");
                pushed.put(openid + JSONUtil.parseObj(in.getStr("order_detail")).getStr("order_id"), in);
                return ok("body", in.toString());
            case "notify":
                need(appid.equals(in.getStr("app_id")), 40015, "bad app_id");
                need(StrUtil.isNotEmpty(in.getStr("tpl_id")), 40014, "no tpl_id");
                need(openids.contains(openid), 60003, "bad openid");
                notifications.add(in);
                return ok("data", in);
            default:
                throw new ValidateException(404, "no endpoint");
        }
    }

    private static JSONObject ok(String key, Object value) {
        return new JSONObject().set("err_no", 0).set("err_tips", "success").set(key, value);
    }

    private void needSigned(JSONObject in) {
        need(appid.equals(in.getStr("app_id")), 40015, "bad app_id");
        String expected = SecureUtil.md5(Stream.concat(in.entrySet().stream()
                        .filter(entry -> !UNSIGNED.contains(entry.getKey()))
                        .map(entry -> StrUtil.unWrap(StrUtil.trim(String.valueOf(entry.getValue())), '"'))
                        .filter(value -> !value.isEmpty() && !"null".equals(value)), Stream.of(salt))
                .sorted().collect(Collectors.joining("&")));
        need(expected.equals(in.getStr("sign")), 40019, "bad sign");
    }

    private static void need(boolean condition, int errNo, String tips) {
        if (!condition) {
            throw new ValidateException(errNo, tips);
        }
    }
}
