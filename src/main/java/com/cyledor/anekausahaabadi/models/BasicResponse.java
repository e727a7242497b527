package com.cyledor.anekausahaabadi.models;

/**
 * The status and message reply of input_biaya, as AuaResponse.
 */
public class BasicResponse extends AuaResponse {
}
