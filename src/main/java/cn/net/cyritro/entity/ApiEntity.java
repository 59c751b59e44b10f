/*
 * Generic reply. err_no and err_tips map through Alias, while data and body stay raw strings.
 */
package cn.net.cyritro.entity;

import cn.hutool.core.annotation.Alias;
import lombok.Data;

@Data
public class ApiEntity {
    @Alias("err_no")
    private int errNo;
    @Alias("err_tips")
    private String errTips;
    private String data;
    private String body;
}
