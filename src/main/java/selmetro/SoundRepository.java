package selmetro;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.Gson;
import com.pribelio.videomaker.photowithmusic.MyApplication;

import app.network.model.ApiResponse;
import app.network.model.DeviceSession;
import app.ads.AdsConfigApi;
import app.ads.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps SelmeTro calls with one retry policy. On HTTP 405 it renews the token and repeats the same
 * request, as long as retryCount is below 3.
 */
public class SoundRepository {
    private final String successValue = "success";
    private final String genericErrorMessage = "Something went wrong, please try again";
    /**
     * This count is shared by every request made through this instance, not kept per call. Any
     * non-405 response or transport failure resets it to 0, and each renewal attempt adds 1
     * whether it succeeds or not. Example: a 405 at 0 renews (1), the retry gets 405 and renews
     * (2), then again (3), and the fourth 405 goes straight to the callback.
     */
    int retryCount = 0;
    final AdsConfigApi client;
    /**
     * Not final because refreshService swaps it after a renewal. Retries always use the swapped
     * service.
     */
    SelmeTro service;

    public SoundRepository() {
        client = new AdsConfigApi();
        // Initialize the Retrofit service
        service = ApiClient.getInstance(false).getService();
    }

    final Map<String, String> buildHeaders() {
        // The session id goes into Req-Auth. The bearer token is added separately by the ApiClient
        // interceptor.
        String token = MyApplication.getInstance().getSessionId();
        DebugLog.log("getHeadersToken : <redacted>");
        Map<String, String> headers = new HashMap<>();
        headers.put("Req-Auth", token);
        headers.put("X-Requested-With", "XMLHttpRequest");
        return headers;
    }

    // Refresh the Retrofit service after token renewal
    final void refreshService() {
        // Passing true builds a new ApiClient and replaces the shared instance for every later
        // caller.
        service = ApiClient.getInstance(true).getService();
    }

    // Interface for handling success and failure callbacks
    public interface ResultCallback {
        /**
         * key is the version for both sound list calls, the type for categories tags, and null for
         * sound categories and user activity.
         */
        void onSuccess(Object data, String key);

        /**
         * For the two sound list calls the message is the version string. The others pass a server
         * or generic message.
         */
        void onFailure(String message);
    }

    public void fetchCategoriesTags(String type, String isForFilter, ResultCallback callback) {
        // Initiate API call to fetch categories and tags
        service.getCategoriesTags(type, isForFilter, 0)
                .enqueue(new TagsCallback(this, type, isForFilter, callback));
    }
    public void fetchSoundListFromTemplates(String version, RequestBody body, ResultCallback callback) {
        // Initiate API call to fetch the sound list of templates
        service.getSoundListFromTemplates(body)
                .enqueue(new SoundListCallback(this, version, body, callback));
    }

    // Fetch sound categories asynchronously
    public void fetchSoundCategories(RequestBody  body, ResultCallback callback) {
        // Initiate API call to fetch sound categories
        service.soundCategoriesList(body)
                .enqueue(new TemplateCallback(this, body, callback));
    }

    // Fetch sounds asynchronously
    public void fetchSoundList(String version, RequestBody body, ResultCallback callback) {
            service.soundList(body)
                    .enqueue(new SoundCallback(this, version, body, callback));
    }

    // Report template user activity
    public void fetchTemplateUserActivity(RequestBody body, ResultCallback callback) {
        // Send the template usage to the API
        DebugLog.log("onResponseAPI11  : templateUserActivity");
        service.templateUserActivity(body)
                .enqueue(new TemplateUserActivityCallback(this, body, callback));
    }

    // Callback class for handling API response for the sound list
    class SoundCallback implements Callback<Object> {
        /**
         * The request arguments are kept so a renewal can repeat fetchSoundList with exactly the
         * same values.
         */
        final String version;
        final RequestBody body;
        final ResultCallback callback;
        final SoundRepository repository;

        SoundCallback(SoundRepository repository, String version, RequestBody body, ResultCallback callback) {
            this.repository = repository;
            this.version = version;
            this.body = body;
            this.callback = callback;
        }

        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {

            Gson gson = new Gson();

            DebugLog.log("onResponseAPI11 : " + response.code() + "   " + gson.toJson(response.body()));
            // Once retryCount reaches 3, a 405 falls through to onSuccess with the count left at
            // 3. Until a non-405 response arrives, 405s on any request of this repository then
            // skip renewal.
            if (response.code() == 405 && repository.retryCount < 3) {
                // Renew token and retry the call
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                // udid comes from MyApplication.deviceId.
                body.addFormDataPart("udid", MyApplication.deviceId);
                body.addFormDataPart("mobileType", String.valueOf(0));
                repository.service.renewToken(repository.buildHeaders(), body.build())
                        .enqueue(new SoundTokenRefreshCallback(this));
            } else {
                // Reset retry count for any response other than 405
                if (response.code() != 405) {
                    repository.retryCount = 0;
                }
                // The raw body is delivered whatever its status, including a 405 once retries are
                // spent. No "success" check happens here.
                callback.onSuccess(response.body(), version);
            }
        }

        @Override
        public void onFailure(Call<Object> call, Throwable throwable) {
            // Handle API call failure
            repository.retryCount = 0;
            // The version is passed as the failure message.
            callback.onFailure(version);
            DebugLog.log("onResponseAPI : " + throwable.toString());
        }

        // Callback for token refresh response
        class SoundTokenRefreshCallback implements Callback<Object> {
            final SoundCallback soundCallback;

            SoundTokenRefreshCallback(SoundCallback soundCallback) {
                this.soundCallback = soundCallback;
            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Handle successful token refresh
                soundCallback.repository.retryCount++;
                // The attempt is counted before parsing, so a renewal whose body cannot be parsed
                // still uses up one of the three.
                ApiResponse rootConfig = soundCallback.repository.client.parseRootConfig(soundCallback.repository.client.toJson(response.body()));
                // If either parse returns null, nothing is retried and the caller's callback gets
                // the failure.
                if (rootConfig != null) {
                    DeviceSession deviceSession = soundCallback.repository.client.parseAdsInfo(soundCallback.repository.client.toJson(rootConfig.getData()));
                    if (deviceSession != null) {
                        // The token must be stored before refreshService and the retry, because
                        // the interceptor reads accessToken when the retried request is sent.
                        MyApplication.accessToken = deviceSession.getToken();
                        // Refresh the service and retry the original call
                        soundCallback.repository.refreshService();
                        // The retry goes through the public fetch method, so its response gets a
                        // fresh SoundCallback and the same 405 check.
                        soundCallback.repository.fetchSoundList(soundCallback.version, soundCallback.body, soundCallback.callback);
                    } else {
                        soundCallback.callback.onFailure(soundCallback.version);
                    }
                } else {
                    soundCallback.callback.onFailure(soundCallback.version);
                }
            }

            /**
             * The count changes and the original request is not repeated; its callback gets the
             * failure.
             */
            @Override
            public void onFailure(Call<Object> call, Throwable throwable) {
                // On failure, increase the retry count and report the failure
                soundCallback.repository.retryCount++;
                soundCallback.callback.onFailure(soundCallback.version);
            }
        }
    }
    /**
     * Same policy as SoundCallback, but the retry repeats fetchSoundListFromTemplates with the
     * stored version and body.
     */
    class SoundListCallback implements Callback<Object>  {
        final String version;
        final RequestBody body;
        final ResultCallback callback;
        final SoundRepository repository;

        SoundListCallback(SoundRepository repository, String version, RequestBody body, ResultCallback callback) {
            this.repository = repository;
            this.version = version;
            this.body = body;
            this.callback = callback;
        }

        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {

            Gson gson = new Gson();

            DebugLog.log("onResponseAPI11 : " + response.code() + "   " + gson.toJson(response.body()));
            // At retryCount 3 a 405 is handed to onSuccess below, and the count stays at 3.
            if (response.code() == 405 && repository.retryCount < 3) {
                // Renew token and retry the call
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                body.addFormDataPart("udid", MyApplication.deviceId);
                body.addFormDataPart("mobileType", String.valueOf(0));
                repository.service.renewToken(repository.buildHeaders(), body.build())
                        .enqueue(new SoundListTokenRefreshCallback(this));
            } else {
                // Reset retry count for any response other than 405
                if (response.code() != 405) {
                    repository.retryCount = 0;
                }
                // The raw body is passed with the version as key, without a status check.
                callback.onSuccess(response.body(), version);
            }
        }

        @Override
        public void onFailure(Call<Object> call, Throwable throwable) {
            // Handle API call failure
            repository.retryCount = 0;
            // The version is passed as the failure message.
            callback.onFailure(version);
            DebugLog.log("onResponseAPI : " + throwable.toString());
        }

        // Callback for token refresh response
        class SoundListTokenRefreshCallback implements Callback<Object> {
            final SoundListCallback soundListCallback;

            SoundListTokenRefreshCallback(SoundListCallback soundListCallback) {
                this.soundListCallback = soundListCallback;
            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Handle successful token refresh
                soundListCallback.repository.retryCount++;
                // Counted before parsing, so an unparseable renewal still uses one attempt.
                ApiResponse rootConfig = soundListCallback.repository.client.parseRootConfig(soundListCallback.repository.client.toJson(response.body()));
                if (rootConfig != null) {
                    DeviceSession deviceSession = soundListCallback.repository.client.parseAdsInfo(soundListCallback.repository.client.toJson(rootConfig.getData()));
                    if (deviceSession != null) {
                        // Stored before refreshService so the retried request carries the new
                        // bearer token.
                        MyApplication.accessToken = deviceSession.getToken();
                        // Refresh the service and retry the original call
                        soundListCallback.repository.refreshService();
                        soundListCallback.repository.fetchSoundListFromTemplates(soundListCallback.version, soundListCallback.body, soundListCallback.callback);
                    } else {
                        soundListCallback.callback.onFailure(soundListCallback.version);
                    }
                } else {
                    soundListCallback.callback.onFailure(soundListCallback.version);
                }
            }

            /**
             * The count changes and the original request is not repeated; it is reported as failed.
             */
            @Override
            public void onFailure(Call<Object> call, Throwable throwable) {
                // On failure, increase the retry count and report the failure
                soundListCallback.repository.retryCount++;
                soundListCallback.callback.onFailure(soundListCallback.version);
            }
        }
    }
    // Callback class for handling API response for categories and tags
    class TagsCallback implements Callback<Object>  {
        /**
         * Unlike the sound list callbacks, this one checks the body's status field before
         * reporting success.
         */
        final String type;
        final String isForFilter;
        final ResultCallback resultCallback;
        final SoundRepository repository;

        TagsCallback(SoundRepository repository, String type, String isForFilter, ResultCallback resultCallback) {
            this.repository = repository;
            this.type = type;
            this.isForFilter = isForFilter;
            this.resultCallback = resultCallback;
        }

        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {

            Gson gson = new Gson();
            DebugLog.log("onResponseAPI11  API : " + gson.toJson(call.request().url()));
            DebugLog.log("onResponseAPI11  : " + gson.toJson(response.body()));
            // A 405 arriving at retryCount 3 reaches the status check below instead of triggering
            // renewal.
            if (response.code() == 405 && repository.retryCount < 3) {
                // Renew token and retry the call
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                body.addFormDataPart("udid", MyApplication.deviceId);
                body.addFormDataPart("mobileType", String.valueOf(0));
                body.addFormDataPart("mobileType", String.valueOf(0));
                repository.service.renewToken(repository.buildHeaders(), body.build())
                        .enqueue(new TagsTokenRefreshCallback(this));
            } else {
                // Reset retry count for any response other than 405
                if (response.code() != 405) {
                    repository.retryCount = 0;
                }
                // Parse and handle the API response
               ApiResponse rootConfig = repository.client.parseRootConfig(repository.client.toJson(response.body()));
                // A body that does not parse as ApiResponse is reported with the generic message.
                if (rootConfig == null) {
                    resultCallback.onFailure(repository.genericErrorMessage);
                } else if (repository.successValue.equals(rootConfig.getStatus())) {
                    // Only an exact, case-sensitive "success" counts. The raw body is returned,
                    // keyed by type.
                    resultCallback.onSuccess(response.body(), type);
                } else {
                    resultCallback.onFailure(rootConfig.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<Object> call, Throwable throwable) {
            // Handle API call failure
            repository.retryCount = 0;
            // Transport failures always report the generic message, never the exception text.
            resultCallback.onFailure(repository.genericErrorMessage);
            DebugLog.log("onResponseAPI  : " + throwable.toString());
        }

        // Callback for token refresh response
        class TagsTokenRefreshCallback implements Callback<Object> {
            final TagsCallback tagsCallback;

            TagsTokenRefreshCallback(TagsCallback tagsCallback) {
                this.tagsCallback = tagsCallback;
            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Handle successful token refresh
                tagsCallback.repository.retryCount++;
                // Counted before parsing, so an unparseable renewal still uses one attempt.
                ApiResponse rootConfig = tagsCallback.repository.client.parseRootConfig(tagsCallback.repository.client.toJson(response.body()));
                if (rootConfig != null) {
                    DeviceSession deviceSession = tagsCallback.repository.client.parseAdsInfo(tagsCallback.repository.client.toJson(rootConfig.getData()));
                    if (deviceSession != null) {
                        MyApplication.accessToken = deviceSession.getToken();
                        // Refresh the service and retry the original call
                        tagsCallback.repository.refreshService();
                        // The retry reuses the original type and isForFilter values.
                        tagsCallback.repository.fetchCategoriesTags(tagsCallback.type,tagsCallback.isForFilter,tagsCallback.resultCallback);
                    } else {
                        tagsCallback.resultCallback.onFailure(tagsCallback.repository.genericErrorMessage);
                    }
                } else {
                    tagsCallback.resultCallback.onFailure(tagsCallback.repository.genericErrorMessage);
                }
            }

            /**
             * The count changes and the original request is not repeated; it is reported as failed.
             */
            @Override
            public void onFailure(Call<Object> call, Throwable throwable) {
                // On failure, increase the retry count and report the failure
                tagsCallback.repository.retryCount++;
                tagsCallback.resultCallback.onFailure(tagsCallback.repository.genericErrorMessage);
            }
        }
    }
    // Callback class for handling API response for sound categories
    class TemplateCallback implements Callback<Object>  {
        /**
         * The request body is kept so a renewal can resend it unchanged.
         */
        final RequestBody request;
        final ResultCallback resultCallback;
        final SoundRepository repository;

        TemplateCallback(SoundRepository repository, RequestBody request, ResultCallback resultCallback) {
            this.repository = repository;
            this.request = request;
            this.resultCallback = resultCallback;
        }

        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {

            Gson gson = new Gson();

            DebugLog.log("onResponseAPI11 : " + response.code() + "   " + gson.toJson(response.body()));
            if (response.code() == 405 && repository.retryCount < 3) {
                // Renew token and retry the call
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                body.addFormDataPart("udid", MyApplication.deviceId);
                body.addFormDataPart("mobileType", String.valueOf(0)); // Mobile type
                repository.service.renewToken(repository.buildHeaders(), body.build())
                        .enqueue(new TemplateTokenRefreshCallback(this));
            } else {
                // Reset retry count for any response other than 405
                if (response.code() != 405) {
                    repository.retryCount = 0;
                }
                // Parse and handle the API response
               ApiResponse rootConfig = repository.client.parseRootConfig(repository.client.toJson(response.body()));
                if (rootConfig == null) {
                    resultCallback.onFailure(repository.genericErrorMessage);
                } else if (repository.successValue.equals(rootConfig.getStatus())) {
                    // The key is null because this request carries no version or type.
                    resultCallback.onSuccess(response.body(), null);
                } else {
                    resultCallback.onFailure(rootConfig.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<Object> call, Throwable throwable) {
            // Handle API call failure
            repository.retryCount = 0;
            resultCallback.onFailure(repository.genericErrorMessage);
            DebugLog.log("onResponseAPI : " + throwable.toString());
        }

        // Callback for token refresh response
        class TemplateTokenRefreshCallback implements Callback<Object> {
            final TemplateCallback templateCallback;

            TemplateTokenRefreshCallback(TemplateCallback templateCallback) {
                this.templateCallback = templateCallback;
            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Handle successful token refresh
                templateCallback.repository.retryCount++;
                // Counted before parsing, so an unparseable renewal still uses one attempt.
                ApiResponse rootConfig = templateCallback.repository.client.parseRootConfig(templateCallback.repository.client.toJson(response.body()));
                if (rootConfig != null) {
                    DeviceSession deviceSession = templateCallback.repository.client.parseAdsInfo(templateCallback.repository.client.toJson(rootConfig.getData()));
                    if (deviceSession != null) {
                        MyApplication.accessToken = deviceSession.getToken();
                        // Refresh the service and retry the original call
                        templateCallback.repository.refreshService();
                        templateCallback.repository.fetchSoundCategories(templateCallback.request, templateCallback.resultCallback);
                    } else {
                        templateCallback.resultCallback.onFailure(templateCallback.repository.genericErrorMessage);
                    }
                } else {
                    templateCallback.resultCallback.onFailure(templateCallback.repository.genericErrorMessage);
                }
            }

            /**
             * The count changes and the original request is not repeated; it is reported as failed.
             */
            @Override
            public void onFailure(Call<Object> call, Throwable throwable) {
                // On failure, increase the retry count and report the failure
                templateCallback.repository.retryCount++;
                templateCallback.resultCallback.onFailure(templateCallback.repository.genericErrorMessage);
            }
        }
    }

    // Callback class for handling API response for template usage
    class TemplateUserActivityCallback implements Callback<Object> {
        final RequestBody request;
        final ResultCallback resultCallback;
        final SoundRepository repository;

        TemplateUserActivityCallback(SoundRepository repository, RequestBody request, ResultCallback resultCallback) {
            this.repository = repository;
            this.request = request;
            this.resultCallback = resultCallback;
        }

        @Override
        public void onResponse(Call<Object> call, Response<Object> response) {

            Gson gson = new Gson();

            DebugLog.log("onResponseAPI11 url : " + call.request().url());
            DebugLog.log("onResponseAPI11 Response : " + gson.toJson(response.body()));
            if (response.code() == 405 && repository.retryCount < 3) {
                // Renew token and retry the API call
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                // Unlike the other callbacks, this renewal body carries only udid, with no
                // mobileType.
                body.addFormDataPart("udid", MyApplication.deviceId); // User unique device ID
                repository.service.renewToken(repository.buildHeaders(), body.build())
                        .enqueue(new TemplateUserActivityTokenRefreshCallback(this));
            } else {
                // Reset retry count for any response other than 405
                if (response.code() != 405) {
                    repository.retryCount = 0;
                }
                // Parse and handle the API response
               ApiResponse rootConfig = repository.client.parseRootConfig(repository.client.toJson(response.body()));
                if (rootConfig == null) {
                    resultCallback.onFailure(repository.genericErrorMessage);
                } else if (repository.successValue.equals(rootConfig.getStatus())) {
                    // The key is null. The raw body is returned only on an exact "success" status.
                    resultCallback.onSuccess(response.body(), null);
                } else {
                    resultCallback.onFailure(rootConfig.getMessage());
                }
            }
        }
        @Override
        public void onFailure(Call<Object> call, Throwable throwable) {
            // Logs the request URL before the error, since the exception text alone does not
            // identify the call.
            DebugLog.log("onResponseAPI ERROR : " + call.request().url());
            // Handle API call failure
            DebugLog.log("onResponseAPI : " + throwable.toString());
            repository.retryCount = 0;
            resultCallback.onFailure(repository.genericErrorMessage);
        }

        // Callback class for handling token refresh response during template user activity
        class TemplateUserActivityTokenRefreshCallback implements Callback<Object> {
            final TemplateUserActivityCallback templateUserActivityCallback;

            TemplateUserActivityTokenRefreshCallback(TemplateUserActivityCallback templateUserActivityCallback) {
                this.templateUserActivityCallback = templateUserActivityCallback;
            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Called when the token refresh request succeeds
                templateUserActivityCallback.repository.retryCount++;
                // Counted before parsing, so an unparseable renewal still uses one attempt.
                ApiResponse rootConfig = templateUserActivityCallback.repository.client.parseRootConfig(templateUserActivityCallback.repository.client.toJson(response.body()));
                if (rootConfig != null) {
                    DeviceSession deviceSession = templateUserActivityCallback.repository.client.parseAdsInfo(templateUserActivityCallback.repository.client.toJson(rootConfig.getData()));
                    if (deviceSession != null) {
                        MyApplication.accessToken = deviceSession.getToken();
                        // Refresh the API service with the new token
                        templateUserActivityCallback.repository.refreshService();
                        // Retry the original API call with the updated token
                        templateUserActivityCallback.repository.fetchTemplateUserActivity(templateUserActivityCallback.request, templateUserActivityCallback.resultCallback);
                    }
                }
            }

            /**
             * Only the count changes. The activity report is neither resent nor reported to its
             * callback.
             */
            @Override
            public void onFailure(Call<Object> call, Throwable throwable) {
                // Handle the case when token refresh fails
                templateUserActivityCallback.repository.retryCount++;
            }
        }


    }
}
