/*
 * QR code request. When width is left null, the stub uses 430 for both sides.
 */
package cn.net.cyritro.entity;

import cn.hutool.core.annotation.Alias;
import lombok.Data;

@Data
public class QRCodeEntity {
    @Alias("access_token")
    private String accessToken;
    private String appname;
    private String path;
    private Integer width;
}
