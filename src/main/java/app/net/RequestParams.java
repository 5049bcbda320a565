/*
 * Turns form parameters into the encrypted payload. buildSignedBody drops empty values and adds
 * the app, channel, device and user fields. It then adds an MD5 sign over the sorted query string
 * plus the app key, and AES-encrypts the sorted query string with sign included. The order
 * matters: sign has to cover the common fields and must not cover itself.
 */
package app.net;

import android.content.Context;
import android.text.TextUtils;

import com.garrezo.minisdk.internal.ContextHolder;
import com.garrezo.minisdk.util.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import app.device.ChannelInfo;
import app.device.DeviceInfo;
import app.device.UrlUtils;
import app.sdk.core.AppConfig;
import app.sdk.core.CipherConfig;
import app.mini.sdk.core.MiniSdkImpl;

/**
 * 请求参数加密/签名
 */
public class RequestParams {

    public static final String TAG = "ParamsEncrypted";

    public static void addCommonParams(Map<String, String> params) {
        Context context = ContextHolder.getContext();
        String appId = String.valueOf(AppConfig.getAppId());
        String channelId = ChannelInfo.getChannelId(context);

        params.put("appId", appId);
        params.put("channel_id", channelId);
        params.put("imei", DeviceInfo.getImei(context));
        if (!TextUtils.isEmpty(DeviceInfo.getAndroidId(context))) {
            params.put("android_id", DeviceInfo.getAndroidId(context));
        }

        // A userid supplied by the caller, as in login or reportDuration, takes priority over the
        // SDK's current user.
        if (!params.containsKey("userid")) {
            String userid = MiniSdkImpl.getInstance().getUserId();
            if (userid != null) {
                params.put("userid", userid);
            }
        }
    }

    public static String encrypt(Map<String, String> params) {
        String query = buildQueryString(params);
        Logger.d(TAG, "encrypt before : " + query);
        // getBytes() encodes the query with the platform default charset.
        return UrlUtils.encryptAes(query.getBytes(), CipherConfig.KEY_BYTES, "AES/CBC/PKCS5Padding", CipherConfig.IV_BYTES);
    }

    public static String buildSignedBody(Map<String, String> params) {
        removeEmptyValues(params);
        addCommonParams(params);
        params.put("sign", sign(params));
        return encrypt(params);
    }

    /**
     * For example, {b=2, a=1} with app key K gives the lowercased MD5 of "a=1&b=2K".
     */
    public static String sign(Map<String, String> params) {
        String query = buildQueryString(params);
        query += AppConfig.getAppKey();
        return UrlUtils.md5(query).toLowerCase();
    }

    public static String buildQueryString(Map<String, String> params) {
        // TreeMap sorts keys in natural String order, so the signature does not depend on the
        // caller's map order.
        TreeMap<String, String> map = new TreeMap<>(params);
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());
            builder.append("&");
        }
        // Drops the trailing ampersand. An empty map would make this throw, but within
        // buildSignedBody appId is always present by this point.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    public static void removeEmptyValues(Map<String, String> params) {
        for (Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
            if (TextUtils.isEmpty(iterator.next().getValue())) {
                iterator.remove();
            }
        }
    }
}
