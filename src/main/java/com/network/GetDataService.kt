/*
 * Retrofit GET to the login endpoint that sends the key as a header and expects no response body.
 */
package com.network

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header

interface GetDataService {

    @GET("/ws/v1/login")
    fun loginServerRequest(@Header("LatLonGO-API-Key") LatLonGOAPIKey: String?): Call<Void>?
}
