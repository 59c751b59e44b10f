/*
 * Gives each platform API a distinct number. UrlInfoEnum.getUrl(int) throws for any number that no
 * enum constant carries.
 */
package cn.net.cyritro.config;

/*
 * 功能描述
 *  各接口的编号, 由UrlInfoEnum.getUrl(int)换成地址
 */
public class CODE {
    public static final int ACCESSTOKEN_CODE = 1;
    public static final int CODE2SESSION_CODE = 2;
    public static final int SETUSERSTORAGE_CODE = 3;
    public static final int REMOVEUSERSTORAGE_CODE = 4;
    public static final int CREATEQRCODE = 5;
    public static final int CREATEORDER_CODE = 6;
    public static final int BILL_CODE = 7;
    public static final int ORDERPUSH_CODE = 8;
    public static final int SUBSCRIBENOTIFICATION = 9;
}
