package selmetro;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pribelio.videomaker.photowithmusic.MyApplication;

import java.io.IOException;

import app.ads.DebugLog;

public class ApiClient {
    private static ApiClient instance;
    private final SelmeTro service;

    private ApiClient() {
        // Build the HTTP client with an interceptor adding the country code and auth header
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Request original = chain.request();
                        // countryCode is read on every request, so a change applies without
                        // rebuilding the client. Until it is set, the parameter is sent as an
                        // empty string.
                        HttpUrl newUrl = original.url().newBuilder().addQueryParameter("countryCode", countryCode).build();
                        DebugLog.log("onResponseAPI  : <redacted>");
                        // The bearer token is read from MyApplication.accessToken per
                        // request. SoundRepository writes the renewed token there.
                        Request request = original.newBuilder()
                                .url(newUrl)
                                .header("Authorization", "Bearer " + MyApplication.accessToken)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();

        Gson gson = new GsonBuilder().setLenient().create();

        new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);


        // The base URL is read only here, so a change takes effect only after getInstance(true).
        MyApplication baseapplication = MyApplication.getInstance();
        // Create Retrofit service instance
        service = new Retrofit.Builder()
                .baseUrl(baseapplication.getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(SelmeTro.class);
    }

    /**
     * Static and mutable. Every ApiClient's interceptor reads the current value.
     */
    public static String countryCode = "";

    // Singleton method to get an instance of ApiClient
    public static synchronized ApiClient getInstance(boolean isupdate) {
        // true always replaces the shared instance. Holders of the old service keep using it until
        // they call getService() again.
        if (isupdate) {
            // Create a new instance if update is required
            instance = new ApiClient();
        } else {
            // Create a new instance if none exists
            if (instance == null) {
                instance = new ApiClient();
            }
        }
        return instance;
    }

    // Method to get the Retrofit service instance
    public SelmeTro getService() {
        return service;
    }
}
