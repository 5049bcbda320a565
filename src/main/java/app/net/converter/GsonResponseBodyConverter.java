/*
 * Reads the whole response body as text, AES-CBC decrypts it with the shared key and IV, and
 * parses the resulting JSON with the supplied Gson adapter.
 */
package app.net.converter;

import app.device.UrlUtils;
import app.sdk.core.CipherConfig;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.garrezo.minisdk.util.Logger;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    public static final String TAG = "GsonResponseBodyConvert";

    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() reads the body to the end and closes it, so the body can be consumed only once.
        byte[] bytes = UrlUtils.decryptAes(value.string(), CipherConfig.KEY_BYTES, "AES/CBC/PKCS5Padding", CipherConfig.IV_BYTES);
        // new String(bytes) uses the platform default charset, the same one getBytes() uses when
        // request parameters are encrypted.
        String json = new String(bytes);
        Logger.d(TAG, "decrypt after : " + json);
        return adapter.fromJson(json);
    }
}
