/*
 * App credentials. grantType defaults to client_credential, the only grant the stub accepts.
 */
package cn.net.cyritro.entity;

import lombok.Data;

@Data
public class AppInfo {
    private String appid;
    private String secret;
    private String grantType = "client_credential";
}
