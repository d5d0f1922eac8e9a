/*
 * Retrofit endpoints for connection settings and the latest app version, each returning a
 * WResponse call.
 */
package com.zallalio.autorizaalleato.api;

import com.zallalio.autorizaalleato.models.WResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface MDSApi {
    @GET("autorizaalleato/confi")
    public Call<WResponse> getConnectionData();

    @GET("versions/autorizaalleato")
    public Call<WResponse> getLastVersion();
}
