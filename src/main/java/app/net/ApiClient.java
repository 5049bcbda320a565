/*
 * Builds one shared OkHttp client and Retrofit instance and exposes the ApiService proxy created
 * from them. Requests pass through the interceptors in the order they are added. Form bodies are
 * signed and encrypted first, then optionally logged, then retried for report paths. On the way
 * back, responses are decrypted by the custom Gson converter before they reach callers.
 */
package app.net;

import com.garrezo.minisdk.util.Logger;

import java.util.concurrent.TimeUnit;

import app.net.converter.GsonConverterFactory;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public final class ApiClient {

    /**
     * The system property minisdk.base_url points the client at another backend.
     */
    public static final String BASE_URL = System.getProperty("minisdk.base_url", "https://mapi.service.example/");

    public static ApiClient instance;

    /**
     * Lazily creates the singleton on first use, and takes the class lock only while instance is
     * still null.
     */
    public static ApiClient getInstance() {
        if (null == instance) {
            synchronized (ApiClient.class) {
                if (null == instance) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public final OkHttpClient httpClient;
    public final Retrofit retrofit;
    public final ApiService apiService;

    public ApiClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        builder.addInterceptor(EncryptInterceptor.create());
        if (Logger.enabled()) {
            HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
            // BODY level logs the already encrypted form data and the still encrypted response,
            // because encryption runs earlier and decryption happens later in the converter.
            logger.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logger);
        }
        // This interceptor runs after EncryptInterceptor, so each retry resends the same encrypted
        // request without signing it again.
        builder.addInterceptor(ReportRetryInterceptor.createDefault());

        httpClient = builder.build();

        // Retrofit requires the base URL to end with a slash, so a minisdk.base_url override needs
        // one too; relative paths in ApiService resolve against it.
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.createDefault())
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    public static ApiService getApiService() {
        return getInstance().apiService;
    }

    /**
     * Any other service interface created here shares the same client, interceptors and converter.
     */
    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
