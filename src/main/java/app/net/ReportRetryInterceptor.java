/*
 * Resends a request whose response is not 2xx, up to maxRetries extra attempts. It does this only
 * for URLs whose last path segment is listed in RETRY_PATHS. With the default of 3, one report can
 * go out at most four times.
 */
package app.net;

import com.garrezo.minisdk.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ReportRetryInterceptor implements Interceptor {
    public static final String TAG = "ReportRetryInterceptor";
    public static final int MAX_RETRIES = 3;
    public static List<String> RETRY_PATHS = new ArrayList<>();

    static {
        RETRY_PATHS.add("adQuery");
        RETRY_PATHS.add("show");
        RETRY_PATHS.add("click");
        RETRY_PATHS.add("succ_show");
        RETRY_PATHS.add("getUniqueUser");
    }

    public final int maxRetries;

    public static ReportRetryInterceptor createDefault() {
        return create(MAX_RETRIES);
    }

    public static ReportRetryInterceptor create(int maxRetries) {
        return new ReportRetryInterceptor(maxRetries);
    }

    public ReportRetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String path = request.url().encodedPath();
        // Keeps only the last segment, so /Advert/succ_show becomes succ_show. Matching is exact,
        // so getAdvert does not count as a retry path.
        if (path.contains("/")) {
            path = path.substring(path.lastIndexOf("/") + 1);
        }
        Response response = chain.proceed(request);
        if (RETRY_PATHS.contains(path)) {
            int retryCount = 0;
            // Exceptions thrown by proceed, such as timeouts, are not caught here, so only HTTP
            // error statuses lead to a retry.
            while (!response.isSuccessful() && retryCount < maxRetries) {
                retryCount++;
                Logger.d(TAG, "intercept: retry count = " + retryCount);
                // release the failed response before retrying
                if (response.body() != null) {
                    response.body().close();
                }
                response = chain.proceed(request);
            }
        }
        return response;
    }
}
