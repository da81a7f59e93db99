package app.network.model;

import json.Exposed;
import json.FieldKey;

public class UserProfile  {

    @Exposed
    @FieldKey("userId")
    private int userId;

    @Exposed
    @FieldKey("email")
    private String email;

    @Exposed
    @FieldKey("mobileNo")
    private String mobileNo;

    @Exposed
    @FieldKey("role")
    private String role;
    @Exposed
    @FieldKey("udId")
    private String udId;

    @Exposed
    @FieldKey("registerId")
    private String registerId;

    @Exposed
    @FieldKey("deviceName")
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
