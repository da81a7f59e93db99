package selmetro;

import cm.d0_2;
import cm.z_2;

import co.b_2;
import co.d_2;
import co.s_2;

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
                .r(new TagsCallback(this, type, isForFilter, callback));
    }
    public void fetchSoundListFromTemplates(String version, d0_2 body, ResultCallback callback) {
        // Initiate API call to fetch the sound list of templates
        service.getSoundListFromTemplates(body)
                .r(new SoundListCallback(this, version, body, callback));
    }

    // Fetch sound categories asynchronously
    public void fetchSoundCategories(d0_2  body, ResultCallback callback) {
        // Initiate API call to fetch sound categories
        service.soundCategoriesList(body)
                .r(new TemplateCallback(this, body, callback));
    }

    // Fetch sounds asynchronously
    public void fetchSoundList(String version, d0_2 body, ResultCallback callback) {
            service.soundList(body)
                    .r(new SoundCallback(this, version, body, callback));
    }

    // Report template user activity
    public void fetchTemplateUserActivity(d0_2 body, ResultCallback callback) {
        // Send the template usage to the API
        DebugLog.log("onResponseAPI11  : templateUserActivity");
        service.templateUserActivity(body)
                .r(new TemplateUserActivityCallback(this, body, callback));
    }

    // Callback class for handling API response for the sound list
    class SoundCallback implements d_2<Object> {
        /**
         * The request arguments are kept so a renewal can repeat fetchSoundList with exactly the
         * same values.
         */
        final String version;
        final d0_2 body;
        final ResultCallback callback;
        final SoundRepository repository;

        SoundCallback(SoundRepository repository, String version, d0_2 body, ResultCallback callback) {
            this.repository = repository;
            this.version = version;
            this.body = body;
            this.callback = callback;
        }

        @Override
        public void a(b_2<Object> call, s_2<Object> response) {

            Gson gson = new Gson();

            DebugLog.log("onResponseAPI11 : " + response.b() + "   " + gson.toJson(response.a()));
            // Once retryCount reaches 3, a 405 falls through to onSuccess with the count left at
            // 3. Until a non-405 response arrives, 405s on any request of this repository then
            // skip renewal.
            if (response.b() == 405 && repository.retryCount < 3) {
                // Renew token and retry the call
                z_2.a_2 body = new z_2.a_2().e(z_2.l);
                // udid comes from MyApplication.lastOutputPath.
                body.a("udid", MyApplication.lastOutputPath);
                body.a("mobileType", String.valueOf(0));
                repository.service.renewToken(repository.buildHeaders(), body.d())
                        .r(new SoundTokenRefreshCallback(this));
            } else {
                // Reset retry count for any response other than 405
                if (response.b() != 405) {
                    repository.retryCount = 0;
                }
                // The raw body is delivered whatever its status, including a 405 once retries are
                // spent. No "success" check happens here.
                callback.onSuccess(response.a(), version);
            }
        }

        @Override
        public void b(b_2<Object> call, Throwable throwable) {
            // Handle API call failure
            repository.retryCount = 0;
            // The version is passed as the failure message.
            callback.onFailure(version);
            DebugLog.log("onResponseAPI : " + throwable.toString());
        }

        // Callback for token refresh response
        class SoundTokenRefreshCallback implements d_2<Object> {
            final SoundCallback soundCallback;

            SoundTokenRefreshCallback(SoundCallback soundCallback) {
                this.soundCallback = soundCallback;
            }

            @Override
            public void a(b_2<Object> call, s_2<Object> response) {
                // Handle successful token refresh
                soundCallback.repository.retryCount++;
                // The attempt is counted before parsing, so a renewal whose body cannot be parsed
                // still uses up one of the three.
                ApiResponse rootConfig = soundCallback.repository.client.parseRootConfig(soundCallback.repository.client.toJson(response.a()));
                // If either parse returns null, nothing is retried and the caller's callback is
                // not invoked.
                if (rootConfig != null) {
                    DeviceSession deviceSession = soundCallback.repository.client.parseAdsInfo(soundCallback.repository.client.toJson(rootConfig.getData()));
                    if (deviceSession != null) {
                        // The token must be stored before refreshService and the retry, because
                        // the interceptor reads lastSelectedPath when the retried request is sent.
                        MyApplication.lastSelectedPath = deviceSession.getToken();
                        // Refresh the service and retry the original call
                        soundCallback.repository.refreshService();
                        // The retry goes through the public fetch method, so its response gets a
                        // fresh SoundCallback and the same 405 check.
                        soundCallback.repository.fetchSoundList(soundCallback.version, soundCallback.body, soundCallback.callback);
                    }
                }
            }

            /**
             * Only the count changes here. The original request is neither repeated nor reported
             * to its callback.
             */
            @Override
            public void b(b_2<Object> call, Throwable throwable) {
                // On failure, just increase the retry count
                soundCallback.repository.retryCount++;
            }
        }
    }
    /**
     * Same policy as SoundCallback, but the retry repeats fetchSoundListFromTemplates with the
     * stored version and body.
     */
    class SoundListCallback implements d_2<Object>  {
        final String version;
        final d0_2 body;
        final ResultCallback callback;
        final SoundRepository repository;

        SoundListCallback(SoundRepository repository, String version, d0_2 body, ResultCallback callback) {
            this.repository = repository;
            this.version = version;
            this.body = body;
            this.callback = callback;
        }

        @Override
        public void a(b_2<Object> call, s_2<Object> response) {

            Gson gson = new Gson();

            DebugLog.log("onResponseAPI11 : " + response.b() + "   " + gson.toJson(response.a()));
            // At retryCount 3 a 405 is handed to onSuccess below, and the count stays at 3.
            if (response.b() == 405 && repository.retryCount < 3) {
                // Renew token and retry the call
                z_2.a_2 body = new z_2.a_2().e(z_2.l);
                body.a("udid", MyApplication.lastOutputPath);
                body.a("mobileType", String.valueOf(0));
                repository.service.renewToken(repository.buildHeaders(), body.d())
                        .r(new SoundListTokenRefreshCallback(this));
            } else {
                // Reset retry count for any response other than 405
                if (response.b() != 405) {
                    repository.retryCount = 0;
                }
                // The raw body is passed with the version as key, without a status check.
                callback.onSuccess(response.a(), version);
            }
        }

        @Override
        public void b(b_2<Object> call, Throwable throwable) {
            // Handle API call failure
            repository.retryCount = 0;
            // The version is passed as the failure message.
            callback.onFailure(version);
            DebugLog.log("onResponseAPI : " + throwable.toString());
        }

        // Callback for token refresh response
        class SoundListTokenRefreshCallback implements d_2<Object> {
            final SoundListCallback soundListCallback;

            SoundListTokenRefreshCallback(SoundListCallback soundListCallback) {
                this.soundListCallback = soundListCallback;
            }

            @Override
            public void a(b_2<Object> call, s_2<Object> response) {
                // Handle successful token refresh
                soundListCallback.repository.retryCount++;
                // Counted before parsing, so an unparseable renewal still uses one attempt.
                ApiResponse rootConfig = soundListCallback.repository.client.parseRootConfig(soundListCallback.repository.client.toJson(response.a()));
                if (rootConfig != null) {
                    DeviceSession deviceSession = soundListCallback.repository.client.parseAdsInfo(soundListCallback.repository.client.toJson(rootConfig.getData()));
                    if (deviceSession != null) {
                        // Stored before refreshService so the retried request carries the new
                        // bearer token.
                        MyApplication.lastSelectedPath = deviceSession.getToken();
                        // Refresh the service and retry the original call
                        soundListCallback.repository.refreshService();
                        soundListCallback.repository.fetchSoundListFromTemplates(soundListCallback.version, soundListCallback.body, soundListCallback.callback);
                    }
                }
            }

            /**
             * Only the count changes. The original request is neither repeated nor reported.
             */
            @Override
            public void b(b_2<Object> call, Throwable throwable) {
                // On failure, just increase the retry count
                soundListCallback.repository.retryCount++;
            }
        }
    }
    // Callback class for handling API response for categories and tags
    class TagsCallback implements d_2<Object>  {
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
        public void a(b_2<Object> call, s_2<Object> response) {

            Gson gson = new Gson();
            DebugLog.log("onResponseAPI11  API : " + gson.toJson(call.b().l()));
            DebugLog.log("onResponseAPI11  : " + gson.toJson(response.a()));
            // A 405 arriving at retryCount 3 reaches the status check below instead of triggering
            // renewal.
            if (response.b() == 405 && repository.retryCount < 3) {
                // Renew token and retry the call
                z_2.a_2 body = new z_2.a_2().e(z_2.l);
                body.a("udid", MyApplication.lastOutputPath);
                body.a("mobileType", String.valueOf(0));
                body.a("mobileType", String.valueOf(0));
                repository.service.renewToken(repository.buildHeaders(), body.d())
                        .r(new TagsTokenRefreshCallback(this));
            } else {
                // Reset retry count for any response other than 405
                if (response.b() != 405) {
                    repository.retryCount = 0;
                }
                // Parse and handle the API response
               ApiResponse rootConfig = repository.client.parseRootConfig(repository.client.toJson(response.a()));
                // A body that does not parse as ApiResponse is reported with the generic message.
                if (rootConfig == null) {
                    resultCallback.onFailure(repository.genericErrorMessage);
                } else if (repository.successValue.equals(rootConfig.getStatus())) {
                    // Only an exact, case-sensitive "success" counts. The raw body is returned,
                    // keyed by type.
                    resultCallback.onSuccess(response.a(), type);
                } else {
                    resultCallback.onFailure(rootConfig.getMessage());
                }
            }
        }

        @Override
        public void b(b_2<Object> call, Throwable throwable) {
            // Handle API call failure
            repository.retryCount = 0;
            // Transport failures always report the generic message, never the exception text.
            resultCallback.onFailure(repository.genericErrorMessage);
            DebugLog.log("onResponseAPI  : " + throwable.toString());
        }

        // Callback for token refresh response
        class TagsTokenRefreshCallback implements d_2<Object> {
            final TagsCallback tagsCallback;

            TagsTokenRefreshCallback(TagsCallback tagsCallback) {
                this.tagsCallback = tagsCallback;
            }

            @Override
            public void a(b_2<Object> call, s_2<Object> response) {
                // Handle successful token refresh
                tagsCallback.repository.retryCount++;
                // Counted before parsing, so an unparseable renewal still uses one attempt.
                ApiResponse rootConfig = tagsCallback.repository.client.parseRootConfig(tagsCallback.repository.client.toJson(response.a()));
                if (rootConfig != null) {
                    DeviceSession deviceSession = tagsCallback.repository.client.parseAdsInfo(tagsCallback.repository.client.toJson(rootConfig.getData()));
                    if (deviceSession != null) {
                        MyApplication.lastSelectedPath = deviceSession.getToken();
                        // Refresh the service and retry the original call
                        tagsCallback.repository.refreshService();
                        // The retry reuses the original type and isForFilter values.
                        tagsCallback.repository.fetchCategoriesTags(tagsCallback.type,tagsCallback.isForFilter,tagsCallback.resultCallback);
                    }
                }
            }

            /**
             * Only the count changes. The original request is neither repeated nor reported.
             */
            @Override
            public void b(b_2<Object> call, Throwable throwable) {
                // On failure, just increase the retry count
                tagsCallback.repository.retryCount++;
            }
        }
    }
    // Callback class for handling API response for sound categories
    class TemplateCallback implements d_2<Object>  {
        /**
         * The request body is kept so a renewal can resend it unchanged.
         */
        final d0_2 request;
        final ResultCallback resultCallback;
        final SoundRepository repository;

        TemplateCallback(SoundRepository repository, d0_2 request, ResultCallback resultCallback) {
            this.repository = repository;
            this.request = request;
            this.resultCallback = resultCallback;
        }

        @Override
        public void a(b_2<Object> call, s_2<Object> response) {

            Gson gson = new Gson();

            DebugLog.log("onResponseAPI11 : " + response.b() + "   " + gson.toJson(response.a()));
            if (response.b() == 405 && repository.retryCount < 3) {
                // Renew token and retry the call
                z_2.a_2 body = new z_2.a_2().e(z_2.l);
                body.a("udid", MyApplication.lastOutputPath);
                body.a("mobileType", String.valueOf(0)); // Mobile type
                repository.service.renewToken(repository.buildHeaders(), body.d())
                        .r(new TemplateTokenRefreshCallback(this));
            } else {
                // Reset retry count for any response other than 405
                if (response.b() != 405) {
                    repository.retryCount = 0;
                }
                // Parse and handle the API response
               ApiResponse rootConfig = repository.client.parseRootConfig(repository.client.toJson(response.a()));
                if (rootConfig == null) {
                    resultCallback.onFailure(repository.genericErrorMessage);
                } else if (repository.successValue.equals(rootConfig.getStatus())) {
                    // The key is null because this request carries no version or type.
                    resultCallback.onSuccess(response.a(), null);
                } else {
                    resultCallback.onFailure(rootConfig.getMessage());
                }
            }
        }

        @Override
        public void b(b_2<Object> call, Throwable throwable) {
            // Handle API call failure
            repository.retryCount = 0;
            resultCallback.onFailure(repository.genericErrorMessage);
            DebugLog.log("onResponseAPI : " + throwable.toString());
        }

        // Callback for token refresh response
        class TemplateTokenRefreshCallback implements d_2<Object> {
            final TemplateCallback templateCallback;

            TemplateTokenRefreshCallback(TemplateCallback templateCallback) {
                this.templateCallback = templateCallback;
            }

            @Override
            public void a(b_2<Object> call, s_2<Object> response) {
                // Handle successful token refresh
                templateCallback.repository.retryCount++;
                // Counted before parsing, so an unparseable renewal still uses one attempt.
                ApiResponse rootConfig = templateCallback.repository.client.parseRootConfig(templateCallback.repository.client.toJson(response.a()));
                if (rootConfig != null) {
                    DeviceSession deviceSession = templateCallback.repository.client.parseAdsInfo(templateCallback.repository.client.toJson(rootConfig.getData()));
                    if (deviceSession != null) {
                        MyApplication.lastSelectedPath = deviceSession.getToken();
                        // Refresh the service and retry the original call
                        templateCallback.repository.refreshService();
                        templateCallback.repository.fetchSoundCategories(templateCallback.request, templateCallback.resultCallback);
                    }
                }
            }

            /**
             * Only the count changes. The original request is neither repeated nor reported.
             */
            @Override
            public void b(b_2<Object> call, Throwable throwable) {
                // On failure, just increase the retry count
                templateCallback.repository.retryCount++;
            }
        }
    }

    // Callback class for handling API response for template usage
    class TemplateUserActivityCallback implements d_2<Object> {
        final d0_2 request;
        final ResultCallback resultCallback;
        final SoundRepository repository;

        TemplateUserActivityCallback(SoundRepository repository, d0_2 request, ResultCallback resultCallback) {
            this.repository = repository;
            this.request = request;
            this.resultCallback = resultCallback;
        }

        @Override
        public void a(b_2<Object> call, s_2<Object> response) {

            Gson gson = new Gson();

            DebugLog.log("onResponseAPI11 url : " + call.b().l());
            DebugLog.log("onResponseAPI11 Response : " + gson.toJson(response.a()));
            if (response.b() == 405 && repository.retryCount < 3) {
                // Renew token and retry the API call
                z_2.a_2 body = new z_2.a_2().e(z_2.l);
                // Unlike the other callbacks, this renewal body carries only udid, with no
                // mobileType.
                body.a("udid", MyApplication.lastOutputPath); // User unique device ID
                repository.service.renewToken(repository.buildHeaders(), body.d())
                        .r(new TemplateUserActivityTokenRefreshCallback(this));
            } else {
                // Reset retry count for any response other than 405
                if (response.b() != 405) {
                    repository.retryCount = 0;
                }
                // Parse and handle the API response
               ApiResponse rootConfig = repository.client.parseRootConfig(repository.client.toJson(response.a()));
                if (rootConfig == null) {
                    resultCallback.onFailure(repository.genericErrorMessage);
                } else if (repository.successValue.equals(rootConfig.getStatus())) {
                    // The key is null. The raw body is returned only on an exact "success" status.
                    resultCallback.onSuccess(response.a(), null);
                } else {
                    resultCallback.onFailure(rootConfig.getMessage());
                }
            }
        }
        @Override
        public void b(b_2<Object> call, Throwable throwable) {
            // Logs the request URL before the error, since the exception text alone does not
            // identify the call.
            DebugLog.log("onResponseAPI ERROR : " + call.b().l());
            // Handle API call failure
            DebugLog.log("onResponseAPI : " + throwable.toString());
            repository.retryCount = 0;
            resultCallback.onFailure(repository.genericErrorMessage);
        }

        // Callback class for handling token refresh response during template user activity
        class TemplateUserActivityTokenRefreshCallback implements d_2<Object> {
            final TemplateUserActivityCallback templateUserActivityCallback;

            TemplateUserActivityTokenRefreshCallback(TemplateUserActivityCallback templateUserActivityCallback) {
                this.templateUserActivityCallback = templateUserActivityCallback;
            }

            @Override
            public void a(b_2<Object> call, s_2<Object> response) {
                // Called when the token refresh request succeeds
                templateUserActivityCallback.repository.retryCount++;
                // Counted before parsing, so an unparseable renewal still uses one attempt.
                ApiResponse rootConfig = templateUserActivityCallback.repository.client.parseRootConfig(templateUserActivityCallback.repository.client.toJson(response.a()));
                if (rootConfig != null) {
                    DeviceSession deviceSession = templateUserActivityCallback.repository.client.parseAdsInfo(templateUserActivityCallback.repository.client.toJson(rootConfig.getData()));
                    if (deviceSession != null) {
                        MyApplication.lastSelectedPath = deviceSession.getToken();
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
            public void b(b_2<Object> call, Throwable throwable) {
                // Handle the case when token refresh fails
                templateUserActivityCallback.repository.retryCount++;
            }
        }


    }
}
