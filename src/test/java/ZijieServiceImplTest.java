/*
 * Runs the service against PlatformStub on a free local port. Setup starts the stub, points
 * zijie.host at it, and then fetches one token and one openid that the tests share. The tests
 * build their requests with Example's builders. Each reply is checked by parsing its data as JSON,
 * or, for the QR code, by decoding the image back to its path. rejectedRequestsThrow expects a bad
 * secret, salt or token to surface as a RuntimeException.
 */
import cn.hutool.core.codec.Base64;
import cn.hutool.extra.qrcode.QrCodeUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;
import cn.net.cyritro.entity.AppInfo;
import cn.net.cyritro.entity.UserStorageEntity;
import cn.net.cyritro.service.ZijieService;
import cn.net.cyritro.service.impl.ZijieServiceImpl;
import cn.net.cyritro.sign.SignManager;
import org.junit.BeforeClass;
import org.junit.Test;
import platform.PlatformStub;

import java.io.ByteArrayInputStream;
import java.util.Collections;

import static org.junit.Assert.*;

public class ZijieServiceImplTest {
    private static final ZijieService SERVICE = new ZijieServiceImpl();
    private static final AppInfo APP = Example.appInfo("app", "secret");
    private static String token;
    private static String openid;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system pick a free port, and start returns the address that carries the
        // real port. The property must be set before the first service call, because UrlInfoEnum
        // reads it on every call.
        System.setProperty("zijie.host", PlatformStub.start(0, "app", "secret", "salt"));
        token = SERVICE.getAccessTokenInfo(APP).getAccessToken();
        // The stub records this openid, which its storage and notify endpoints require.
        openid = SERVICE.getCodeSessionEntityByCode(APP, "code").getOpenid();
    }

    private static JSONObject json(String text) {
        return JSONUtil.parseObj(text);
    }

    @Test
    public void accessToken() {
        // 7200 is the fixed expires_in the stub returns.
        assertEquals(7200L, (long) SERVICE.getAccessTokenInfo(APP).getExpiresIn());
    }

    @Test
    public void codeToSession() {
        assertNotNull(openid);
        // The stub derives the openid from appid and code, so the same code always yields the same
        // openid.
        assertEquals(openid, SERVICE.getCodeSessionEntityByCode(APP, "code").getOpenid());
    }

    @Test
    public void anonymousCodeToSession() {
        String anonymousOpenid = SERVICE.getCodeSessionEntityByAnonymousCode(APP, "code").getAnonymousOpenid();
        assertNotNull(anonymousOpenid);
        // The anonymous id is also derived from the code, so two calls with the same code match.
        assertEquals(anonymousOpenid, SERVICE.getCodeSessionEntityByAnonymousCode(APP, "code").getAnonymousOpenid());
    }

    @Test
    public void setThenRemoveUserStorage() {
        UserStorageEntity storage = Example.storage(token, openid);
        // The stub returns the user's whole stored map as data, so level reads as the "3" written
        // by Example.storage.
        assertEquals("3", json(SERVICE.setUserStorage(storage).getData()).getStr("level"));
        storage.setKey(Collections.singletonList("level"));
        // The entity still carries kvList, but the remove endpoint reads only key.
        assertFalse(json(SERVICE.removeUserStorage(storage).getData()).containsKey("level"));
    }

    @Test
    public void qrCode() {
        String png = SERVICE.createQRCode(Example.qrCode(token));
        // The Base64 text is decoded to PNG bytes, then the QR content is read back and must equal
        // the requested path.
        assertEquals("pages/index/index", QrCodeUtil.decode(new ByteArrayInputStream(Base64.decode(png))));
    }

    @Test
    public void createOrderThenFindBills() {
        String orderId = json(SERVICE.createOrderInfo(Example.order("app"), "salt")).getStr("order_id");
        assertNotNull(orderId);
        // The stub lists orders whose date falls in the range, and Example.bill asks for today.
        // contains searches the raw reply text for the new id.
        assertTrue(SERVICE.findBills(Example.bill("app"), "salt").contains(orderId));
    }

    @Test
    public void orderPush() {
        // The stub echoes the push request back, so order_status is the 1 that Example.push set.
        assertEquals(1, (int) json(SERVICE.orderPush(Example.push(token, openid))).getInt("order_status"));
    }

    @Test
    public void subscribeNotification() {
        String data = SERVICE.subscribeNotification(Example.notification(token, "app", openid)).getData();
        // The stub returns the notification request as data, so tpl_id is Example's template name.
        assertEquals("example-template", json(data).getStr("tpl_id"));
    }

    @Test
    public void rejectedRequestsThrow() {
        // The stub answers each of these with status 200 and an error body. The exception is
        // therefore raised on the client side from the reply's content. The five cases are: a
        // wrong secret, a wrong salt on an order, a wrong salt on bills, and an unknown token on
        // the QR and storage calls.
        assertThrows(RuntimeException.class, () -> SERVICE.getAccessTokenInfo(Example.appInfo("app", "wrong")));
        assertThrows(RuntimeException.class, () -> SERVICE.createOrderInfo(Example.order("app"), "wrong"));
        assertThrows(RuntimeException.class, () -> SERVICE.findBills(Example.bill("app"), "wrong"));
        assertThrows(RuntimeException.class, () -> SERVICE.createQRCode(Example.qrCode("wrong")));
        assertThrows(RuntimeException.class, () -> SERVICE.setUserStorage(Example.storage("wrong", openid)));
    }

    @Test
    public void signFollowsThePaymentRule() {
        // sign and app_id are skipped, body "" and cp_extra "null" are dropped, and subject trims
        // and unwraps to hi. That leaves 100, hi and salt to sort and join.
        JSONObject params = new JSONObject().set("sign", "x").set("app_id", "app").set("total_amount", 100)
                .set("subject", " \"hi\" ").set("body", "").set("cp_extra", "null");
        assertEquals("71f2977b3048b604311226629aa3c02a", SignManager.me().sign(params, "salt"));
    }
}
