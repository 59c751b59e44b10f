/*
 * Filter for a bill query, with snake_case names given through Alias. The explicit toString
 * replaces Lombok's and renders the object with Hutool's JSONUtil, so printing it or concatenating
 * it shows JSON.
 */
package cn.net.cyritro.entity;

import cn.hutool.core.annotation.Alias;
import cn.hutool.json.JSONUtil;
import lombok.Data;

@Data
public class BillEntity {
    @Alias("start_date")
    private String startDate;
    @Alias("end_date")
    private String endDate;
    private String seller;
    @Alias("bill_type")
    private String billType;
    @Alias("app_id")
    private String appId;

    @Override
    public String toString() {
        return JSONUtil.toJsonStr(this);
    }
}
