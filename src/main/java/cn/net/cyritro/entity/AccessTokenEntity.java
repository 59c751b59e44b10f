/*
 * Token reply. Alias maps the JSON keys access_token and expires_in onto these fields.
 */
package cn.net.cyritro.entity;

import cn.hutool.core.annotation.Alias;
import lombok.Data;

@Data
public class AccessTokenEntity {
    @Alias("access_token")
    private String accessToken;
    @Alias("expires_in")
    private Long expiresIn;
}
