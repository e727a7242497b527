package com.cyledor.anekausahaabadi.models;

public class AuaResponse {
    private String status;

    private String message;

    public String getMessage() { return message; }
}
