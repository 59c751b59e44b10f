package cn.net.cyritro.entity;

import cn.hutool.core.annotation.Alias;
import lombok.Data;

@Data
public class AppInfo {
    private String appid;
    private String secret;
    @Alias("grant_type")
    private String grantType = "client_credential";
}
