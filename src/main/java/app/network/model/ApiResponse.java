/*
 * Gson fills this envelope from a response's status, data and message keys; data stays an untyped
 * Object, so callers must convert it themselves.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("data")
    private Object data;

    @SerializedName("message")
    private String message;

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
