package selmetro;

import cm.a0_2;
import cm.c0_2;
import cm.e0_2;
import cm.v_2;
import cm.w_2;

import co.t_2;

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
        a0_2 client = new a0_2.a_2()
                .a(new w_2() {
                    @Override
                    public e0_2 a(w_2.a_2 chain) throws IOException {
                        c0_2 original = chain.b();
                        // countryCode is read on every request, so a change applies without
                        // rebuilding the client. Until it is set, the parameter is sent as an
                        // empty string.
                        v_2 newUrl = original.l().k().b("countryCode", countryCode).c();
                        DebugLog.log("onResponseAPI  : <redacted>");
                        // The bearer token is read from MyApplication.lastSelectedPath per
                        // request. SoundRepository writes the renewed token there.
                        c0_2 request = original.i()
                                .k(newUrl)
                                .e("Authorization", "Bearer " + MyApplication.lastSelectedPath)
                                .b();
                        return chain.a(request);
                    }
                })
                .c();

        Gson gson = new GsonBuilder().c().create();

        new rm.a_2().e(rm.a_2.a_3.BODY);


        // The base URL is read only here, so a change takes effect only after getInstance(true).
        MyApplication baseapplication = MyApplication.getInstance();
        // Create Retrofit service instance
        service = new t_2.b_2()
                .c(baseapplication.getBaseUrl())
                .f(client)
                .a(do_.a_2.f(gson))
                .d()
                .b(SelmeTro.class);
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
