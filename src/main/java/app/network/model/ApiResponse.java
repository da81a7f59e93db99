package app.network.model;

import json.FieldKey;

/**
 * Reply envelope. data is left untyped for the caller to convert.
 */
public class ApiResponse {

    @FieldKey("status")
    private String status;

    @FieldKey("data")
    private Object data;

    @FieldKey("message")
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
