/*
 * Order creation fields under snake_case aliases. Integer fields that are never set stay null.
 * SignManager skips values that read as null or empty, so such fields add nothing to a sign.
 */
package cn.net.cyritro.entity;

import cn.hutool.core.annotation.Alias;
import lombok.Data;

@Data
public class OrderItemEntity {
    @Alias("app_id")
    private String appId;
    @Alias("out_order_no")
    private String outOrderNo;
    @Alias("total_amount")
    private Integer totalAmount;
    private String subject;
    private String body;
    @Alias("valid_time")
    private Integer validTime;
    @Alias("cp_extra")
    private String cpExtra;
    @Alias("notify_url")
    private String notifyUrl;
}
