package com.cyledor.anekausahaabadi.models;

/**
 * The status and message reply of UpdateHarga and UpdateStok, as AuaResponse.
 */
public class UpdateHargaResponse extends AuaResponse {
}
