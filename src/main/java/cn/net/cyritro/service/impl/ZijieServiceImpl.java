/*
 * Implements the service by turning each request into an HTTP call through the HttpRequestManager
 * singleton, looking up the endpoint URL in UrlInfoEnum by a CODE constant. Most methods follow
 * one pattern: send the request, reject a blank reply, parse the reply into ApiEntity, and fail
 * when errNo is not zero. They then return the wrapper, its data or its body. The order and bill
 * calls first compute a signature with SignManager using the caller's salt. The class holds no
 * fields, so its calls need no particular order.
 */
package cn.net.cyritro.service.impl;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;
import cn.net.cyritro.config.CODE;
import cn.net.cyritro.config.UrlInfoEnum;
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
import cn.net.cyritro.http.HttpRequestManager;
import cn.net.cyritro.service.ZijieService;
import cn.net.cyritro.sign.SignManager;

import java.util.HashMap;

public class ZijieServiceImpl implements ZijieService {
    /*
     * 功能描述
     *
     * 获取小程序全局唯一的accesstoken
     */
    @Override
    public AccessTokenEntity getAccessTokenInfo(AppInfo appInfo) {
        // The request parameters are the app's appid, secret and grant type. A null appInfo fails
        // here, before any request is made.
        HashMap<String,Object> map = new HashMap<>();
        map.put("appid",appInfo.getAppid());
        map.put("secret",appInfo.getSecret());
        map.put("grant_type",appInfo.getGrantType());
        // getResult receives the parameter map here, while the storage, order, push and
        // notification methods pass a JSON string instead.
        String result= HttpRequestManager.me().getResult(UrlInfoEnum.getUrl(CODE.ACCESSTOKEN_CODE).getUrl(),map);
        // isBlankOrUndefined also treats the literal text null or undefined as empty, so such
        // replies fail here too.
        if(StrUtil.isBlankOrUndefined(result)){
            throw new RuntimeException("result is null");
        }
        try {
            // The parse and the check both sit inside the try, so the errNo exception below is
            // caught by the catch. It is then re-thrown with the same prefix, followed by its own
            // message.
            ApiEntity apiEntity = JSONUtil.toBean(result,ApiEntity.class);
            if(apiEntity.getErrNo()!=0){
                throw new RuntimeException("获取accesstoken失败,失败原因=="+apiEntity);
            }
            // The token fields live in the wrapper's data part, which is parsed a second time into
            // AccessTokenEntity.
            return JSONUtil.toBean(apiEntity.getData(),AccessTokenEntity.class);
        }catch (Exception ex){
            throw new RuntimeException("获取accesstoken失败,失败原因=="+ex.getMessage());
        }
    }

    /*
     * 功能描述
     * 根据登录时获取的code换取access_token, open_id, unionid
     */
    @Override
    public CodeSessionEntity getCodeSessionEntityByCode(AppInfo appInfo, String code) {
        // Follows the same flow as getAccessTokenInfo, but the login code takes the place of
        // grant_type.
        HashMap<String,Object> map = new HashMap<>();
        map.put("appid",appInfo.getAppid());
        map.put("secret",appInfo.getSecret());
        map.put("code",code);
        String result= HttpRequestManager.me().getResult(UrlInfoEnum.getUrl(CODE.CODE2SESSION_CODE).getUrl(),map);
        if(StrUtil.isBlankOrUndefined(result)){
            throw new RuntimeException("result is null");
        }
        try {
            ApiEntity apiEntity = JSONUtil.toBean(result,ApiEntity.class);
            if(apiEntity.getErrNo()!=0){
                throw new RuntimeException("获取codesession失败,失败原因=="+apiEntity);
            }
            return JSONUtil.toBean(apiEntity.getData(),CodeSessionEntity.class);
        }catch (Exception ex){
            throw new RuntimeException("获取codesession失败,失败原因=="+ex.getMessage());
        }
    }

    /*
     * 功能描述
     * 根据登录时获取的anonymous_code换取access_token, open_id, unionid
     */
    @Override
    public CodeSessionEntity getCodeSessionEntityByAnonymousCode(AppInfo appInfo, String anonymousCode) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("appid",appInfo.getAppid());
        map.put("secret",appInfo.getSecret());
        map.put("anonymous_code",anonymousCode);
        // Uses the same endpoint as getCodeSessionEntityByCode; only the parameter name
        // anonymous_code differs.
        String result= HttpRequestManager.me().getResult(UrlInfoEnum.getUrl(CODE.CODE2SESSION_CODE).getUrl(),map);
        if(StrUtil.isBlankOrUndefined(result)){
            throw new RuntimeException("result is null");
        }
        try {
            ApiEntity apiEntity = JSONUtil.toBean(result,ApiEntity.class);
            if(apiEntity.getErrNo()!=0){
                throw new RuntimeException("获取codesession失败,失败原因=="+apiEntity);
            }
            return JSONUtil.toBean(apiEntity.getData(),CodeSessionEntity.class);
        }catch (Exception ex){
            throw new RuntimeException("获取codesession失败,失败原因=="+ex.getMessage());
        }
    }

    /*
     * 功能描述
     * 设置用户的storage
     */
    @Override
    public ApiEntity setUserStorage(UserStorageEntity userStorageEntity) {
        // The whole entity is serialised to JSON and sent as the request body.
        String result= HttpRequestManager.me().getResult(UrlInfoEnum.getUrl(CODE.SETUSERSTORAGE_CODE).getUrl(),
                JSONUtil.toJsonStr(userStorageEntity));
        if(StrUtil.isBlankOrUndefined(result)){
            throw new RuntimeException("result is null");
        }
        // Unlike the token and session calls, this parse is not wrapped in a try, so a malformed
        // reply surfaces as the JSON library's own exception. On success the full wrapper is
        // returned.
        ApiEntity apiEntity = JSONUtil.toBean(result,ApiEntity.class);
        if(apiEntity.getErrNo()!=0){
            throw new RuntimeException("setUserStorage失败,失败原因=="+apiEntity);
        }
        return apiEntity;
    }

    /*
     * 功能描述
     * 清除用户的storage
     */
    @Override
    public ApiEntity removeUserStorage(UserStorageEntity userStorageEntity) {
        // Mirrors setUserStorage, using the remove endpoint.
        String result= HttpRequestManager.me().getResult(UrlInfoEnum.getUrl(CODE.REMOVEUSERSTORAGE_CODE).getUrl(),
                JSONUtil.toJsonStr(userStorageEntity));
        if(StrUtil.isBlankOrUndefined(result)){
            throw new RuntimeException("result is null");
        }
        ApiEntity apiEntity = JSONUtil.toBean(result,ApiEntity.class);
        if(apiEntity.getErrNo()!=0){
            throw new RuntimeException("removeUserStorage失败,失败原因=="+apiEntity);
        }
        return apiEntity;
    }

    /*
     * 功能描述
     *  返回二维码图片流
     */
    @Override
    public String createQRCode(QRCodeEntity qrCodeEntity) {
        // The reply carries the image bytes inside a String. The remote side reports failure with
        // a JSON object instead.
        String result =HttpRequestManager.me().getResultBytes(UrlInfoEnum.getUrl(CODE.CREATEQRCODE).getUrl(),
                JSONUtil.toJsonStr(qrCodeEntity));
        // Anything that does not parse as a JSON object is returned as the image. A reply that is
        // a JSON object goes to the exception branch, with its full text in the message.
        if(!JSONUtil.isJsonObj(result)){
            return result;
        }else {
            throw new RuntimeException("生成二维码报错，报错原因为=="+result);
        }
    }

    /*
     * 功能描述
     *  下单接口得到数据
     */
    @Override
    public String createOrderInfo(OrderItemEntity orderItemEntity,String salt) {
        // The entity is turned into a JSONObject so the signature covers exactly the fields that
        // will be sent.
        JSONObject jsonObject = JSONUtil.parseObj(orderItemEntity);
        String sign = SignManager.me().sign(jsonObject,salt);
        // The sign is added only after signing, so it is not part of its own input. putOpt skips a
        // null sign.
        jsonObject.putOpt("sign",sign);
        String result= HttpRequestManager.me().getResult(UrlInfoEnum.getUrl(CODE.CREATEORDER_CODE).getUrl(),
                jsonObject.toString());
        if(StrUtil.isBlankOrUndefined(result)){
            throw new RuntimeException("result is null");
        }
        try {
            ApiEntity apiEntity = JSONUtil.toBean(result,ApiEntity.class);
            if(apiEntity.getErrNo()!=0){
                throw new RuntimeException("获取支付信息失败,失败原因=="+apiEntity);
            }
            // Only the data part of the reply, the payment info as a string, is returned.
            return apiEntity.getData();
        }catch (Exception ex){
            throw new RuntimeException("获取支付信息失败,失败原因=="+ex.getMessage());
        }

    }

    /*
     * 功能描述
     *  查询账单
     */
    @Override
    public String findBills(BillEntity billEntity,String salt) {
        String jsonValue;
        StringBuffer stringBuffer=new StringBuffer();
        // The bill query is a GET request that puts each field in the URL query string, followed
        // by the sign.
        stringBuffer.append(UrlInfoEnum.getUrl(CODE.BILL_CODE).getUrl());
        // The sign is computed over billEntity.toString() parsed as JSON, so that string must be
        // JSON holding the same fields as the query. Field values are appended to the URL exactly
        // as they are.
        stringBuffer.append("?start_date=").append(billEntity.getStartDate())
                .append("&end_date=").append(billEntity.getEndDate())
                .append("&seller=").append(billEntity.getSeller())
                .append("&bill_type=").append(billEntity.getBillType())
                .append("&app_id=").append(billEntity.getAppId()).append("&sign=")
                .append(SignManager.me().sign(JSONUtil.parseObj(billEntity.toString()),salt));
        // This GET returns the raw bill text rather than an ApiEntity wrapper.
        jsonValue= HttpRequestManager.me().getResultByGet(stringBuffer.toString());
        if(StrUtil.isBlankOrUndefined(jsonValue)){
            throw new RuntimeException("result is null");
        }else {
            // Any reply that contains the text errCode is treated as an error, and its full
            // content is thrown.
            if(jsonValue.contains("errCode")){
                throw new RuntimeException("查询失败，失败原因为=="+jsonValue);
            }
        }
        return jsonValue;
    }

    /*
     * 功能描述
     *  当订单状态发送变更时，将相关订单信息推送至开放平台
     */
    @Override
    public String orderPush(OrderPushEntity orderPush) {
        // Sends the order entity as a JSON body.
        String result= HttpRequestManager.me().getResult(UrlInfoEnum.getUrl(CODE.ORDERPUSH_CODE).getUrl(),
                JSONUtil.toJsonStr(orderPush));
        if(StrUtil.isBlankOrUndefined(result)){
            throw new RuntimeException("result is null");
        }
        try {
            ApiEntity apiEntity = JSONUtil.toBean(result,ApiEntity.class);
            if(apiEntity.getErrNo()!=0){
                throw new RuntimeException("获取支付信息失败,失败原因=="+apiEntity);
            }
            // Returns the wrapper's body field, rather than data as createOrderInfo does.
            return apiEntity.getBody();
        }catch (Exception ex){
            throw new RuntimeException("获取支付信息失败,失败原因=="+ex.getMessage());
        }
    }

    /*
     * 功能描述
     *  订阅消息通知
     */
    @Override
    public ApiEntity subscribeNotification(SubscribeNotificationEntity subscribeNotificationEntity){
        // Sends the notification entity as JSON and returns the whole wrapper on success.
        String result= HttpRequestManager.me().getResult(UrlInfoEnum.getUrl(CODE.SUBSCRIBENOTIFICATION).getUrl(),
                JSONUtil.toJsonStr(subscribeNotificationEntity));
        if(StrUtil.isBlankOrUndefined(result)){
            throw new RuntimeException("result is null");
        }
        try {
            // As in the other methods, an errNo failure is caught and re-thrown, so the caller's
            // message carries the catch's prefix followed by the inner message.
            ApiEntity apiEntity = JSONUtil.toBean(result,ApiEntity.class);
            if(apiEntity.getErrNo()!=0){
                throw new RuntimeException("订阅消息发送失败,失败原因=="+apiEntity);
            }
            return apiEntity;
        }catch (Exception ex){
            throw new RuntimeException("获取支付信息失败,失败原因=="+ex.getMessage());
        }
    }
}
