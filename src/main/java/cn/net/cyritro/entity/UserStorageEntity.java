/*
 * Storage request used in two ways. kvList carries key/value maps to write, and key lists names to
 * delete. signature and sigMethod stay null unless they are set.
 */
package cn.net.cyritro.entity;

import cn.hutool.core.annotation.Alias;
import lombok.Data;

import java.util.List;
import java.util.Map;

@Data
public class UserStorageEntity {
    @Alias("access_token")
    private String accessToken;
    private String openid;
    private String signature;
    @Alias("sig_method")
    private String sigMethod;
    @Alias("kv_list")
    private List<Map<String, String>> kvList;
    private List<String> key;
}
