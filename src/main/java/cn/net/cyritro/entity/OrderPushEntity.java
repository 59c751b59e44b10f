/*
 * Order push request. orderDetail holds a JSON string of its own; Example puts order_id in it. The
 * status, type and time fields stay null unless they are set.
 */
package cn.net.cyritro.entity;

import cn.hutool.core.annotation.Alias;
import lombok.Data;

@Data
public class OrderPushEntity {
    @Alias("access_token")
    private String accessToken;
    @Alias("app_name")
    private String appName;
    @Alias("open_id")
    private String openId;
    @Alias("order_detail")
    private String orderDetail;
    @Alias("order_status")
    private Integer orderStatus;
    @Alias("order_type")
    private Integer orderType;
    @Alias("update_time")
    private Long updateTime;
}
