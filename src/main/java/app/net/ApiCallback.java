/*
 * Turns Retrofit callbacks for ApiResponse envelopes into two outcomes. onSucceed gets the
 * unwrapped data when the HTTP call succeeds and the envelope code is 0. onFailed gets a message
 * in every other case. A cancelled call reports neither outcome.
 */
package app.net;

import com.garrezo.minisdk.internal.api.ApiResponse;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T> implements Callback<ApiResponse<T>> {

    public static final String CONNECT = "网络连接失败";
    public static final String SERVICE = "服务器不稳定";
    public static final String TIMEOUT = "网络连接超时";

    public abstract void onSucceed(T data);

    public abstract void onFailed(String message);

    @Override
    public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
        t.printStackTrace();
        if (call.isCanceled()) return;
        // A SocketTimeoutException maps to TIMEOUT; any other transport error, such as an unknown
        // host, maps to CONNECT.
        onFailed(t instanceof SocketTimeoutException ? TIMEOUT : CONNECT);
    }

    @Override
    public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        if (call.isCanceled()) return;
        String message;
        if (response.isSuccessful()) {
            ApiResponse<T> body = response.body();
            if (null == body) {
                message = CONNECT;
            } else {
                // A non-zero code passes the server's own message on to onFailed, and that message
                // may be null.
                if (body.getCode() == 0) {
                    onSucceed(body.getData());
                    return;
                }
                message = body.getMessage();
            }
        } else {
            // A non-2xx status, for example 500, yields SERVICE and ignores the body.
            message = SERVICE;
        }
        onFailed(message);
    }
}
