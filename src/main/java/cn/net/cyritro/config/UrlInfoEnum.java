/*
 * Pairs each CODE number with its API path and builds full addresses from it. getUrl(int) scans
 * values() for the matching number and throws IllegalArgumentException when none matches.
 */
package cn.net.cyritro.config;

/*
 * 功能描述
 *  接口编号与路径; 主机地址取系统属性zijie.host, 默认为平台地址
 */
public enum UrlInfoEnum {
    ACCESSTOKEN(CODE.ACCESSTOKEN_CODE, "/api/apps/v2/token"),
    CODE2SESSION(CODE.CODE2SESSION_CODE, "/api/apps/v2/jscode2session"),
    SETUSERSTORAGE(CODE.SETUSERSTORAGE_CODE, "/api/apps/set_user_storage"),
    REMOVEUSERSTORAGE(CODE.REMOVEUSERSTORAGE_CODE, "/api/apps/remove_user_storage"),
    QRCODE(CODE.CREATEQRCODE, "/api/apps/qrcode"),
    CREATEORDER(CODE.CREATEORDER_CODE, "/api/apps/ecpay/v1/create_order"),
    BILL(CODE.BILL_CODE, "/api/apps/bill"),
    ORDERPUSH(CODE.ORDERPUSH_CODE, "/api/apps/order/v2/push"),
    SUBSCRIBENOTIFICATION(CODE.SUBSCRIBENOTIFICATION, "/api/apps/subscribe_notification/developer/v1/notify");

    private final int code;
    private final String path;

    UrlInfoEnum(int code, String path) {
        this.code = code;
        this.path = path;
    }

    public static UrlInfoEnum getUrl(int code) {
        for (UrlInfoEnum urlInfo : values()) {
            if (urlInfo.code == code) {
                return urlInfo;
            }
        }
        throw new IllegalArgumentException("unknown code " + code);
    }

    public String getUrl() {
        return System.getProperty("zijie.host", "https://developer.toutiao.com") + path;
    }
}
