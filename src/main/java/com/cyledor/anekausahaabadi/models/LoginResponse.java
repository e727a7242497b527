/*
 * Holds a login reply with status, message, a row count and a "Hasil" list. Each row is left as a
 * generic map, so callers read values by key.
 */
package com.cyledor.anekausahaabadi.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class LoginResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String message;

    /**
     * Stays 0 when "Rows" is absent.
     */
    @SerializedName("Rows")
    private int rows;

    @SerializedName("Hasil")
    private List<Map<String, Object>> hasil;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int getRows() {
        return rows;
    }

    public List<Map<String, Object>> getHasil() {
        return hasil;
    }
}
