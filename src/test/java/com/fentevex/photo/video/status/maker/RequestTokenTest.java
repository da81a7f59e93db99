/*
 * Checks that generateJwtToken, after setUdid, hands its callback a JWT that verifies with
 * HMAC-SHA256 under the prod secret resource, carries the udid claim, and expires about a minute
 * after the call.
 */
package com.fentevex.photo.video.status.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.pribelio.videomaker.photowithmusic.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The request token JavaScript asks for: signed with the configured secret, naming the device. */
@RunWith(RobolectricTestRunner.class)
public class RequestTokenTest {

    @Test
    public void generatedTokenIsSignedWithTheConfiguredSecretAndHoldsTheUdid() {
        MainActivity activity = StartApp.launch();
        MyNativeModule module = StartApp.react().getNativeModule(MyNativeModule.class);
        module.setUdid("udid-42");
        List<Object[]> answers = new ArrayList<>();
        // The time is taken before the call, so the measured lifetime is the token's lifetime plus
        // any delay before issuing. JWT expiry is in whole seconds, so a 60 s token can read
        // anywhere from about 59 000 to just over 60 000 ms, inside the 55 000 to 61 000 window.
        long before = System.currentTimeMillis();
        module.generateJwtToken(values -> answers.add(values));

        String secret = activity.getString(R.string.req_auth_secret_prod);
        // verify throws on a wrong signature or an expired token, so passing this line already
        // proves the secret.
        DecodedJWT token = JWT.require(Algorithm.HMAC256(secret)).build().verify((String) answers.get(0)[0]);
        assertEquals("udid-42", token.getClaim("udid").asString());
        long lifetime = token.getExpiresAt().getTime() - before;
        assertTrue(lifetime > 55_000 && lifetime <= 61_000);
        MyApplication.deviceId = null;
    }
}
