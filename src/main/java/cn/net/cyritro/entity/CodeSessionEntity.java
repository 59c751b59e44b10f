/*
 * Session reply. sessionKey and anonymousOpenid take their snake_case JSON names through Alias.
 */
package cn.net.cyritro.entity;

import cn.hutool.core.annotation.Alias;
import lombok.Data;

@Data
public class CodeSessionEntity {
    @Alias("session_key")
    private String sessionKey;
    private String openid;
    @Alias("anonymous_openid")
    private String anonymousOpenid;
    private String unionid;
}
