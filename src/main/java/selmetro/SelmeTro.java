/*
 * Declares the Retrofit endpoints, relative to the client's base URL; each returns an untyped
 * Call<Object>, so the Gson converter fills response bodies with generic maps and lists.
 */
package selmetro;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.Map;

public interface SelmeTro {
        @POST("index/soundCategoriesList")
        Call<Object> soundCategoriesList(@Body RequestBody requestBody);

    @POST("index/getSoundListFromTemplates")
    Call<Object> getSoundListFromTemplates(@Body RequestBody requestBody);
    /**
     * Sends its three arguments as query parameters, and Retrofit leaves a null String argument
     * out of the URL.
     */
    @GET("index/getCategoriesTags")
    Call<Object> getCategoriesTags(@Query("type")String type,@Query("isForFilter")String isForFilter,@Query("mobileType") int mobileType);

    @POST("index/soundList")
    Call<Object> soundList(@Body RequestBody requestBody);
    @POST("template/userActivity")
    Call<Object> templateUserActivity(@Body RequestBody requestBody);
    /**
     * Unlike the other endpoints, this one also takes a map of request headers, which Retrofit
     * adds to this call only.
     */
    @POST("auth/renewtoken")
    Call<Object> renewToken(@HeaderMap Map<String, String> headers, @Body RequestBody requestBody);
}
