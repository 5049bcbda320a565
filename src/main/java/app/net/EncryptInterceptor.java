/*
 * Rewrites every POST with a form body into a one-field form whose data value is the signed,
 * encrypted parameter string from RequestParams. It also sets the User-Agent from device info,
 * unless that string contains any character matched by containsChinese. Requests of any other
 * method or body type pass through unchanged.
 */
package app.net;

import android.text.TextUtils;

import com.garrezo.minisdk.internal.ContextHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.device.DeviceInfo;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 加密拦截器
 */
public class EncryptInterceptor implements Interceptor  {

    public static EncryptInterceptor create() {
        return new EncryptInterceptor();
    }

    private boolean containsChinese(String str){
        if(TextUtils.isEmpty(str)){
            return false;
        }
        // Matches CJK ideographs from U+4E00 to U+9FA5 and the other listed characters, mostly
        // full-width punctuation; find() succeeds on the first such character anywhere in the
        // string.
        String regex = "[\u4e00-\u9fa5|\\！|\\，|\\。|\\（|\\）|\\《|\\》|\\“|\\”|\\？|\\：|\\；|\\【|\\】]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
            RequestBody body = request.body();
            if (request.method().equals("POST") && body instanceof FormBody) {
                FormBody formBody = (FormBody) body;

                Map<String, String> params = new HashMap<>();
                // The names and values are collected in their encoded form, so percent-escaped
                // text is signed as escaped. A repeated field name keeps only its last value.
                for (int index = 0; index < formBody.size(); index++) {
                    params.put(formBody.encodedName(index), formBody.encodedValue(index));
                }
                String data = RequestParams.buildSignedBody(params);
                FormBody newBody = new FormBody.Builder()
                        .add("data", data)
                        .build();
                Request.Builder newRequest = request.newBuilder().method(request.method(), newBody);

                // user-agent 不包含中文时才设置
                String userAgent = DeviceInfo.getUserAgent(ContextHolder.getContext());
                if(!containsChinese(userAgent)){
                    newRequest.header("User-Agent",userAgent);
                }

                return chain.proceed(newRequest.build());
            }
            return chain.proceed(request);
        }
}
