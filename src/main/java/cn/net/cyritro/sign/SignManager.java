/*
 * Computes the payment sign as an MD5 hex string. The stub's needSigned repeats these same steps,
 * so both must change together or every signed request is rejected.
 */
package cn.net.cyritro.sign;

import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/*
 * 功能描述
 *  支付签名: 各值去空白与外层双引号, 去掉空值, 加salt排序后以&连接取MD5
 */
public class SignManager {
    private static final SignManager ME = new SignManager();
    /**
     * These keys are left out of the signature whatever their values.
     */
    private static final List<String> SKIPPED = Arrays.asList("sign", "app_id", "thirdparty_id", "other_settle_params");

    private SignManager() {
    }

    public static SignManager me() {
        return ME;
    }

    public String sign(JSONObject params, String salt) {
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (SKIPPED.contains(entry.getKey())) {
                continue;
            }
            // Trims first, then removes one pair of enclosing double quotes. For example, " \"hi\"
            // " becomes "\"hi\"" and then hi. Numbers go through String.valueOf, so 100 becomes
            // "100".
            String value = StrUtil.unWrap(StrUtil.trim(String.valueOf(entry.getValue())), '"');
            if (!value.isEmpty() && !"null".equals(value)) {
                values.add(value);
            }
        }
        values.add(salt);
        // Only values are sorted, in natural String order; key names play no part. In the test,
        // 100, hi and salt sort to "100&hi&salt", and that string is hashed.
        Collections.sort(values);
        return SecureUtil.md5(String.join("&", values));
    }
}
