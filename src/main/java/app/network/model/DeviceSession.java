package app.network.model;

import json.FieldKey;

/**
 * Only the token is readable. udid is mapped from JSON but has no getter.
 */
public class DeviceSession {

    @FieldKey("udid")
    private String udid;

    @FieldKey("token")
    private String token;

    public String getToken() {
        return token;
    }
}
