/*
 * Robolectric tests for SoundRepository and the preview screen that uses it, run against a
 * NanoHTTPD server bound to the host and port of MyApplication.getBaseUrl. Each test first sets
 * app state through MyNativeModule, taken from StartApp.react(), and gives Backend.rule the answer
 * for each request. It then calls a fetch method with an Answer callback and waits on the main
 * looper. Backend records every request as a Seen, so the tests check paths, query strings,
 * headers and form fields as well as what the callback received. stopBackend stops the server and
 * resets the static token, device id, country code and Constants.enabled, so none of them carries
 * over to the next test.
 */
package selmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Pair;

import androidx.recyclerview.widget.RecyclerView;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.fentevex.photo.video.status.maker.EditorFlowHelper;
import com.fentevex.photo.video.status.maker.MyNativeModule;
import com.fentevex.photo.video.status.maker.R;
import com.fentevex.photo.video.status.maker.StartApp;
import com.pribelio.videomaker.photowithmusic.MyApplication;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.PreviewActivity;
import com.pribelio.videomaker.photowithmusic.v1.slideshowcreator.PreviewActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import app.ads.AdsConfigApi;
import app.media.MediaItem;
import app.network.model.NamedItem;
import app.resources.ids.ViewIds;
import fi.iki.elonen.NanoHTTPD;
import imagepicker.DebugFlags.TemplateType;
import okhttp3.MultipartBody;

/**
 * The app's backend calls, against a local server on the configured base URL
 * (settings.xml base_url_prod).
 */
@RunWith(RobolectricTestRunner.class)
public class SoundRepositoryTest {
    /**
     * Handed to PreviewActivityTest.openPreview in the music panel test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** One request as the backend saw it. */
    static final class Seen {
        /**
         * The path without its query, e.g. /index/soundCategoriesList.
         */
        String path;
        /**
         * The raw query string, e.g. countryCode=IN.
         */
        String query;
        /**
         * NanoHTTPD stores header names in lower case, so lookups use keys such as authorization
         * and req-auth.
         */
        Map<String, String> headers;
        /**
         * Body fields, e.g. mobileType, page, categoryId or udid.
         */
        Map<String, String> form;
    }

    /** The backend: answers each request with what the test's rule gives (status, body). */
    static final class Backend extends NanoHTTPD {
        /**
         * serve runs on NanoHTTPD's worker threads while the test thread reads the list, hence a
         * copy-on-write list and a volatile rule.
         */
        final List<Seen> seen = new CopyOnWriteArrayList<>();
        volatile Function<Seen, Pair<Integer, String>> rule;

        Backend(URI base) {
            // Listens on exactly the host and port of the base URL, so the app's requests reach it
            // unchanged.
            super(base.getHost(), base.getPort());
        }

        @Override
        public Response serve(IHTTPSession session) {
            Seen request = new Seen();
            request.path = session.getUri();
            request.query = session.getQueryParameterString();
            request.headers = new HashMap<>(session.getHeaders());
            try {
                // The body must be parsed before getParms, or the form fields would be missing;
                // the map receives uploaded file parts, which are not used.
                session.parseBody(new HashMap<>());
            } catch (IOException | ResponseException e) {
                // A body that cannot be parsed fails the test instead of producing an answer.
                throw new AssertionError(e);
            }
            request.form = new HashMap<>(session.getParms());
            seen.add(request);
            Pair<Integer, String> answer = rule.apply(request);
            // Only 200 and 405 keep their meaning; any other code the rule gives, say 404, goes
            // out as 500 INTERNAL_ERROR.
            Response.IStatus status = answer.first == 200 ? Response.Status.OK : answer.first == 405
                    ? Response.Status.METHOD_NOT_ALLOWED : Response.Status.INTERNAL_ERROR;
            // Every answer is sent as JSON with a fixed length.
            return newFixedLengthResponse(status, "application/json", answer.second);
        }
    }

    private Backend backend;
    private MyNativeModule module;

    @Before
    public void startAppAndBackend() throws IOException {
        // Starts the app so that react() can hand out MyNativeModule before the backend is set up.
        StartApp.launch();
        module = StartApp.react().getNativeModule(MyNativeModule.class);
        backend = new Backend(URI.create(MyApplication.getInstance().getBaseUrl()));
        // SOCKET_READ_TIMEOUT is NanoHTTPD's default read timeout, and true runs the server's
        // threads as daemons.
        backend.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    @After
    public void stopBackend() {
        // backend is null if setup failed before it was assigned.
        if (backend != null) backend.stop();
        ApiClient.countryCode = "";
        MyApplication.accessToken = null;
        MyApplication.deviceId = null;
        Constants.enabled = false;
    }

    /** What a ResultCallback was told: (data, key) on success, or the failure message. */
    static final class Answer implements SoundRepository.ResultCallback {
        /**
         * volatile because the callback may run on a different thread from the one that awaits it.
         */
        volatile Object data;
        volatile String key;
        volatile String failure;
        volatile boolean done;

        @Override
        public void onSuccess(Object data, String key) {
            this.data = data;
            this.key = key;
            done = true;
        }

        @Override
        public void onFailure(String message) {
            failure = message;
            done = true;
        }

        /**
         * Polls up to 500 times, idling the main looper and sleeping 10 ms each time, about 5 s in
         * all, and fails with "no answer" if neither callback came; it returns this so a field can
         * be read in the same expression.
         */
        Answer await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", done);
            return this;
        }
    }

    private static MultipartBody form() {
        // Every body sent in these tests is a multipart form with the single field mobileType=0.
        return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("mobileType", "0").build();
    }

    /**
     * Two categories, 7 Love and 9 Party, on a single last page.
     */
    private static final String CATEGORIES = "{\"status\":\"success\",\"data\":{\"content\":["
            + "{\"id\":\"7\",\"name\":\"Love\",\"slug\":\"love\"},{\"id\":\"9\",\"name\":\"Party\",\"slug\":\"party\"}],"
            + "\"isLastPage\":true}}";

    @Test
    public void soundCategoriesGoToTheConfiguredBackendWithTheTokenJavaScriptSet() throws Exception {
        // The country ISO is set in lower case and must appear upper-cased in the query.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setNetworkCountryIso("in");
        module.getBaseUrl(values -> { });
        module.setAPIToken("access-1", "integrity-1", 3, false);
        backend.rule = request -> Pair.create(200, CATEGORIES);

        Answer answer = new Answer();
        new SoundRepository().fetchSoundCategories(form(), answer);
        answer.await();

        Seen request = backend.seen.get(0);
        assertEquals("/index/soundCategoriesList", request.path);
        assertEquals("countryCode=IN", request.query);
        // The bearer value is the access token set through setAPIToken.
        assertEquals("Bearer access-1", request.headers.get("authorization"));
        assertEquals("0", request.form.get("mobileType"));
        assertNull(answer.failure);
        // loadKeyValueItems turns the success data into NamedItems in server order.
        List<NamedItem> categories = new AdsConfigApi().loadKeyValueItems(answer.data);
        assertEquals(2, categories.size());
        assertEquals("7", categories.get(0).getId());
        assertEquals("Party", categories.get(1).getName());
    }

    /**
     * One song, id 11, on a page whose isLastPage is false.
     */
    private static final String SONGS = "{\"status\":\"success\",\"data\":{\"isLastPage\":false,"
            + "\"content\":[{\"id\":11,\"name\":\"Beat\",\"thumb\":\"http://127.0.0.1:8080/t.png\","
            + "\"download\":\"http://127.0.0.1:8080/beat.v2.mp3\"}]}}";

    @Test
    public void theEditorsMusicPanelListsTheSoundCategoriesAndTheFirstOnesSongs() throws Exception {
        // In the rule below, soundList pages other than 1 are empty last pages; on page 1,
        // replace("false", "true") makes category 7's single song a last page, and the other
        // replace appends song 12, Drum, so category 9 gets two songs.
        module.setAPIToken("access-1", "udid-1", 3, false);
        module.setPublicSoundEnable(true);
        // Category 7 has one song on its only page, category 9 two on page 1 of two.
        backend.rule = request -> Pair.create(200, request.path.equals("/index/soundCategoriesList") ? CATEGORIES
                : !request.path.equals("/index/soundList") ? "{\"status\":\"success\",\"data\":[]}"
                : !"1".equals(request.form.get("page")) ? "{\"status\":\"success\",\"data\":{\"content\":[],\"isLastPage\":true}}"
                : "7".equals(request.form.get("categoryId")) ? SONGS.replace("false", "true") : SONGS.replace("}]}}", "},"
                        + "{\"id\":12,\"name\":\"Drum\",\"download\":\"http://127.0.0.1:8080/drum.mp3\"}]}}"));

        // A zip template's editor: JavaScript picked template 42 before.
        module.getSelectImage(2, 2, true, false, false, TemplateType.ZIP, "{\"templateId\":42,\"templateType\":1,\"size\":{\"id\":3},\"filter\":{},\"timeline\":[],"
                + "\"music\":{},\"background\":{},\"frame\":{},\"particle\":{},\"textList\":[],\"stickerList\":[]}", "", values -> { });
        PreviewActivity preview = PreviewActivityTest.openPreview(tmp, 2);
        RecyclerView songs = preview.findViewById(ViewIds.musicList);
        // Waits up to 100 rounds of 50 ms, about 5 s, until the song list has an adapter with at
        // least one row.
        for (int i = 0; i < 100 && (songs.getAdapter() == null || songs.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The audio tab: the categories as chips, and the songs of the first category.
        RecyclerView chips = preview.findViewById(ViewIds.fontList);
        // Two chips for the two categories, and one song, the only one of category 7, which comes
        // first in CATEGORIES.
        assertEquals(2, chips.getAdapter().getItemCount());
        assertEquals(1, songs.getAdapter().getItemCount());
        // A tap on the second chip (the music tool's panel open) lists that category's two songs.
        preview.openTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition(1) is the second chip, category 9; it is null unless
        // that row is laid out, hence the idle just before.
        chips.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.tagLabel).performClick();
        // The same 5 s wait, now for the list to hold category 9's two songs.
        for (int i = 0; i < 100 && songs.getAdapter().getItemCount() != 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, songs.getAdapter().getItemCount());
    }

    @Test
    public void soundListsOfBothTabsParseIntoTracks() throws Exception {
        // Every request gets SONGS, so both the online list and the template list hold song 11.
        backend.rule = request -> Pair.create(200, SONGS);

        Answer online = new Answer();
        new SoundRepository().fetchSoundList("2", form(), online);
        online.await();
        // The key is the category id passed in.
        assertEquals("2", online.key);
        Pair<ArrayList<MediaItem>, Boolean> page = new AdsConfigApi().buildAudioItems(online.data, online.key);
        assertFalse(page.second);
        MediaItem track = page.first.get(0);
        // For the online list the file name is online plus the id 11 and .mp3, the title is the
        // song name, and the artist field holds the download URL.
        assertEquals("online11.mp3", track.fileName);
        assertEquals("Beat", track.getTitle());
        assertEquals("http://127.0.0.1:8080/beat.v2.mp3", track.getArtist());

        Answer templates = new Answer();
        new SoundRepository().fetchSoundListFromTemplates("3", form(), templates);
        templates.await();
        MediaItem templateTrack = new AdsConfigApi().buildAudioItems(templates.data, templates.key).first.get(0);
        // The template list uses the prefix template with the same id, and its title is beat in
        // lower case rather than the name Beat.
        assertEquals("template11.mp3", templateTrack.fileName);
        assertEquals("beat", templateTrack.getTitle());
        // Requests arrive in call order because each fetch is awaited before the next one starts.
        assertEquals("/index/soundList", backend.seen.get(0).path);
        assertEquals("/index/getSoundListFromTemplates", backend.seen.get(1).path);
    }

    @Test
    public void anExpiredTokenIsRenewedWithTheDevicesSignedIdAndTheRequestRepeated() throws Exception {
        module.setAPIToken("expired", "integrity-1", 3, false);
        module.setUdid("udid-42");
        new EditorFlowHelper().registerEditorCallbacks(null);
        // Trace: the categories call with Bearer expired gets 405, the renewal returns the token
        // renewed, and the repeated call with Bearer renewed gets CATEGORIES, three requests in
        // all.
        backend.rule = request -> {
            if (request.path.equals("/auth/renewtoken")) {
                return Pair.create(200, "{\"status\":\"success\",\"data\":{\"udid\":\"udid-42\",\"token\":\"renewed\"}}");
            }
            return request.headers.get("authorization").equals("Bearer renewed")
                    ? Pair.create(200, CATEGORIES) : Pair.create(405, "{}");
        };

        Answer answer = new Answer();
        new SoundRepository().fetchSoundCategories(form(), answer);
        answer.await();

        assertEquals(3, backend.seen.size());
        Seen renew = backend.seen.get(1);
        assertEquals("/auth/renewtoken", renew.path);
        assertEquals("udid-42", renew.form.get("udid"));
        // The req-auth header is a JWT; verifying it with HMAC256 and the app's
        // req_auth_secret_prod string shows it is signed with that resource and carries the udid
        // given to setUdid.
        String secret = RuntimeEnvironment.getApplication().getString(R.string.req_auth_secret_prod);
        assertEquals("udid-42", JWT.require(Algorithm.HMAC256(secret)).build()
                .verify(renew.headers.get("req-auth")).getClaim("udid").asString());
        assertEquals("Bearer renewed", backend.seen.get(2).headers.get("authorization"));
        assertEquals("/index/soundCategoriesList", backend.seen.get(2).path);
        // The renewed token also replaces MyApplication.accessToken for later calls.
        assertEquals("renewed", MyApplication.accessToken);
        assertNotNull(answer.data);
    }

    @Test
    public void failuresReachTheCallerAndRenewalStopsAfterThreeTries() throws Exception {
        // The server refuses the request: its message is passed on.
        backend.rule = request -> Pair.create(200, "{\"status\":\"error\",\"message\":\"Category list closed\"}");
        // A 200 response whose JSON status is error still ends in onFailure, with the JSON message
        // passed through.
        Answer refused = new Answer();
        new SoundRepository().fetchSoundCategories(form(), refused);
        assertEquals("Category list closed", refused.await().failure);

        // A token that never renews: three renewals, then the caller hears the generic message.
        module.setAPIToken("expired", "integrity-1", 3, false);
        module.setUdid("udid-42");
        // seen is cleared so that the counts below cover only this part.
        backend.seen.clear();
        backend.rule = request -> request.path.equals("/auth/renewtoken")
                ? Pair.create(200, "{\"status\":\"success\",\"data\":{\"token\":\"still-bad\"}}")
                : Pair.create(405, "{}");
        Answer expired = new Answer();
        new SoundRepository().fetchSoundCategories(form(), expired);
        assertEquals("Something went wrong, please try again", expired.await().failure);
        // Each round is one 405 call followed by a renewal: the first call plus 3 rounds of
        // renewal and repeat gives 1 + 3 × 2 = 7 requests, 3 of them renewals, before the generic
        // message.
        long renewals = backend.seen.stream().filter(r -> r.path.equals("/auth/renewtoken")).count();
        assertEquals(3, renewals);
        assertEquals(7, backend.seen.size());

        // A renewal the server refuses: the generic message, with no retry.
        backend.rule = request -> request.path.equals("/auth/renewtoken")
                ? Pair.create(200, "{\"status\":\"error\",\"message\":\"Unknown device\"}")
                : Pair.create(405, "{}");
        // seen is not cleared for this part, so only the message is checked.
        Answer unrenewed = new Answer();
        new SoundRepository().fetchSoundCategories(form(), unrenewed);
        assertEquals("Something went wrong, please try again", unrenewed.await().failure);

        // No backend at all: the generic message again.
        backend.stop();
        Answer offline = new Answer();
        new SoundRepository().fetchSoundCategories(form(), offline);
        assertEquals("Something went wrong, please try again", offline.await().failure);
    }
}
