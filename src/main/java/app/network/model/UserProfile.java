/*
 * Gson model of a user account with id, contact, role and device fields; only email, role and
 * userId have getters.
 */
package app.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserProfile  {

    /**
     * Expose only matters when Gson is built to exclude unannotated fields; every field here
     * carries it, so all are parsed either way.
     */
    @Expose
    @SerializedName("userId")
    private int userId;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("mobileNo")
    private String mobileNo;

    @Expose
    @SerializedName("role")
    private String role;
    @Expose
    @SerializedName("udId")
    private String udId;

    @Expose
    @SerializedName("registerId")
    private String registerId;

    @Expose
    @SerializedName("deviceName")
    private String deviceName;

    public String getEmail() {
        return email;
    }

    public String getRole() {
        return role;
    }

    public int getUserId() {
        return userId;
    }
}
