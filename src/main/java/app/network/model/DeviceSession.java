/*
 * Gson model pairing a device udid with a token; only the token is readable.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

public class DeviceSession {

    @SerializedName("udid")
    private String udid;

    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
