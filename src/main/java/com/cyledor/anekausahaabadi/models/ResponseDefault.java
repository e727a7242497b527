package com.cyledor.anekausahaabadi.models;

/**
 * The status and message reply of AddMutasi, as AuaResponse.
 */
public class ResponseDefault extends AuaResponse {
}
