/*
 * Runs each service call once in turn and prints what it returns, passing results forward: the
 * token from the first call goes into every later request that needs one, and the openid from the
 * code session goes into the storage, push and notification requests. One storage entity is used
 * twice: first to write the level entry, then, once its key list is filled, to delete it. Each
 * static builder returns a new entity with fixed values. The test class uses these builders too,
 * so changing a value here changes what those tests check.
 */
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.map.MapUtil;
import cn.net.cyritro.entity.*;
import cn.net.cyritro.service.ZijieService;
import cn.net.cyritro.service.impl.ZijieServiceImpl;

import java.util.Collections;

/*
 * 功能描述
 *  依次调用十个接口并打印结果; 参数: appid secret salt, 地址由-Dzijie.host指定
 */
public class Example {
    /**
     * Needs at least three arguments. args[2] is first read at the order call, so with only two
     * arguments the earlier calls run and print before an ArrayIndexOutOfBoundsException stops the
     * program.
     */
    public static void main(String[] args) {
        ZijieService service = new ZijieServiceImpl();
        AppInfo appInfo = appInfo(args[0], args[1]);
        String token = service.getAccessTokenInfo(appInfo).getAccessToken();
        System.out.println("access token: " + token);
        CodeSessionEntity session = service.getCodeSessionEntityByCode(appInfo, "example-code");
        System.out.println("code to session: " + session);
        System.out.println("anonymous code to session: " + service.getCodeSessionEntityByAnonymousCode(appInfo, "example-code"));
        UserStorageEntity storage = storage(token, session.getOpenid());
        System.out.println("set user storage: " + service.setUserStorage(storage));
        // kvList stays set on the reused entity. Adding the key list is what turns the same object
        // into the removal request.
        storage.setKey(Collections.singletonList("level"));
        System.out.println("remove user storage: " + service.removeUserStorage(storage));
        System.out.println("QR code, Base64 PNG: " + service.createQRCode(qrCode(token)));
        System.out.println("create order: " + service.createOrderInfo(order(args[0]), args[2]));
        System.out.println("bills: " + service.findBills(bill(args[0]), args[2]));
        System.out.println("order push: " + service.orderPush(push(token, session.getOpenid())));
        System.out.println("subscribe notification: "
                + service.subscribeNotification(notification(token, args[0], session.getOpenid())));
    }

    public static AppInfo appInfo(String appid, String secret) {
        AppInfo appInfo = new AppInfo();
        appInfo.setAppid(appid);
        appInfo.setSecret(secret);
        return appInfo;
    }

    public static UserStorageEntity storage(String token, String openid) {
        UserStorageEntity storage = new UserStorageEntity();
        storage.setAccessToken(token);
        storage.setOpenid(openid);
        // Builds one kv_list entry in the key/value shape, {"key":"level","value":"3"}. The test
        // reads this back and expects level to be "3".
        storage.setKvList(Collections.singletonList(MapUtil.builder("key", "level").put("value", "3").build()));
        return storage;
    }

    public static QRCodeEntity qrCode(String token) {
        QRCodeEntity qrCode = new QRCodeEntity();
        qrCode.setAccessToken(token);
        qrCode.setPath("pages/index/index");
        return qrCode;
    }

    public static OrderItemEntity order(String appid) {
        OrderItemEntity order = new OrderItemEntity();
        order.setAppId(appid);
        // nanoTime gives a different suffix on each call within a run, so repeated orders do not
        // share an out_order_no.
        order.setOutOrderNo("example-" + System.nanoTime());
        // Must be above zero, or the stub's create_order answers with error 40014.
        order.setTotalAmount(100);
        order.setSubject("example subject");
        order.setBody("example body");
        return order;
    }

    public static BillEntity bill(String appid) {
        BillEntity bill = new BillEntity();
        bill.setAppId(appid);
        // Start and end are both today's date in yyyyMMdd form, so the range covers one day. The
        // stub compares dates as strings, inclusively, in the same format. An order created
        // earlier today therefore falls inside the range.
        bill.setStartDate(DateUtil.format(DateUtil.date(), "yyyyMMdd"));
        bill.setEndDate(bill.getStartDate());
        return bill;
    }

    public static OrderPushEntity push(String token, String openid) {
        OrderPushEntity push = new OrderPushEntity();
        push.setAccessToken(token);
        push.setOpenId(openid);
        // orderDetail is itself a JSON string. The stub parses it to read order_id when it records
        // the push.
        push.setOrderDetail("{\"order_id\":\"example-order\"}");
        push.setOrderStatus(1);
        return push;
    }

    public static SubscribeNotificationEntity notification(String token, String appid, String openid) {
        SubscribeNotificationEntity notification = new SubscribeNotificationEntity();
        notification.setAccessToken(token);
        notification.setAppId(appid);
        notification.setTplId("example-template");
        notification.setOpenId(openid);
        // One template field, thing1, with the value hello.
        notification.setData(Collections.singletonMap("thing1", "hello"));
        return notification;
    }
}
