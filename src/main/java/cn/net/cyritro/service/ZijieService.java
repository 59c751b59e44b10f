/*
 * Declares the calls a server makes to a mini program's remote open platform: fetching the
 * app-wide access token, exchanging login codes for sessions, writing and clearing user storage,
 * making QR codes, creating and pushing orders, querying bills and sending subscription messages.
 * Each method takes an entity that holds the request fields. It returns a parsed entity, the raw
 * reply, a part of the reply, or the response wrapper.
 */
package cn.net.cyritro.service;

import cn.net.cyritro.entity.AccessTokenEntity;
import cn.net.cyritro.entity.ApiEntity;
import cn.net.cyritro.entity.AppInfo;
import cn.net.cyritro.entity.BillEntity;
import cn.net.cyritro.entity.CodeSessionEntity;
import cn.net.cyritro.entity.OrderItemEntity;
import cn.net.cyritro.entity.OrderPushEntity;
import cn.net.cyritro.entity.QRCodeEntity;
import cn.net.cyritro.entity.SubscribeNotificationEntity;
import cn.net.cyritro.entity.UserStorageEntity;

/**
 * Methods that take a salt use it to sign the request before sending it. The others send their
 * entity as it is.
 */
public interface ZijieService {

    /*
     * 功能描述
     *
     * 获取小程序全局唯一的accesstoken
     */
    public AccessTokenEntity getAccessTokenInfo(AppInfo appInfo);

    /*
     * 功能描述
     * 根据登录时获取的code换取access_token, open_id, unionid
     */
    public CodeSessionEntity getCodeSessionEntityByCode(AppInfo appInfo,String code);
    /*
    * 功能描述
    * 根据登录时获取的anonymous_code换取access_token, open_id, unionid
     */
    public CodeSessionEntity getCodeSessionEntityByAnonymousCode(AppInfo appInfo,String anonymousCode);

    /*
    * 功能描述
    * 设置用户的storage
     */
    public ApiEntity setUserStorage(UserStorageEntity userStorageEntity);

    /*
    * 功能描述
    * 清除用户的storage
     */
    public ApiEntity removeUserStorage(UserStorageEntity userStorageEntity);

    /*
    * 功能描述
    *  返回二维码图片流
     */
    public String createQRCode(QRCodeEntity qrCodeEntity);

    /*
   * 功能描述
   *  下单接口得到数据
   */
    public String createOrderInfo(OrderItemEntity orderItemEntity,String salt);

    /*
     * 功能描述
     *  查询账单
     */
    public String findBills(BillEntity billEntity,String salt);

    /*
     * 功能描述
     *  当订单状态发送变更时，将相关订单信息推送至开放平台
     */
    public String orderPush(OrderPushEntity orderPush);

    /*
     * 功能描述
     *  订阅消息通知
     */
    public ApiEntity subscribeNotification(SubscribeNotificationEntity subscribeNotificationEntity);

}
