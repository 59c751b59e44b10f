/*
 * Subscription notice request. data maps template field names to values, as Example's thing1 entry
 * does. page stays null unless it is set.
 */
package cn.net.cyritro.entity;

import cn.hutool.core.annotation.Alias;
import lombok.Data;

import java.util.Map;

@Data
public class SubscribeNotificationEntity {
    @Alias("access_token")
    private String accessToken;
    @Alias("app_id")
    private String appId;
    @Alias("tpl_id")
    private String tplId;
    @Alias("open_id")
    private String openId;
    private Map<String, String> data;
    private String page;
}
