/*
 * Holds a status and message pair, read only through getters.
 */
package com.cyledor.anekausahaabadi.models;

public class AuaResponse {
    private String status;

    private String message;

    public String getStatus() { return status; }

    public String getMessage() { return message; }
}
