/*
 * Wraps Hutool's HttpRequest in one shared instance. Each POST sends its argument as an
 * application/json body and returns the reply body as text. The map overload first turns params
 * into JSON with JSONUtil. No status code is checked, so an error status still returns its body.
 */
package cn.net.cyritro.http;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.json.JSONUtil;

import java.util.Map;

/*
 * 功能描述
 *  发送请求的单例, POST请求体均为JSON
 */
public class HttpRequestManager {
    private static final HttpRequestManager ME = new HttpRequestManager();

    private HttpRequestManager() {
    }

    public static HttpRequestManager me() {
        return ME;
    }

    public String getResult(String url, Map<String, Object> params) {
        return getResult(url, JSONUtil.toJsonStr(params));
    }

    public String getResult(String url, String json) {
        return post(url, json).body();
    }

    // JSON错误体原样返回, 否则返回图片字节的Base64
    public String getResultBytes(String url, String json) {
        // The bytes are read once and serve both the JSON check and the Base64 encoding.
        byte[] bytes = post(url, json).bodyBytes();
        String text = StrUtil.utf8Str(bytes);
        // For example, a reply of {"err_no":40002,...} comes back as that text, while PNG bytes,
        // which are not a JSON object, come back as Base64. The caller tells the two apart by
        // their content.
        return JSONUtil.isJsonObj(text) ? text : Base64.encode(bytes);
    }

    public String getResultByGet(String url) {
        return HttpRequest.get(url).execute().body();
    }

    private HttpResponse post(String url, String json) {
        return HttpRequest.post(url).body(json, "application/json").execute();
    }
}
