package com.braririo.app.data.api

import com.braririo.core.modules.braririo_activities.data.api.models.CollectionResponseActivitiesModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The app's own calls to the backend, beside CoreApiEndPoint's (Retrofit interfaces cannot extend
 * one another).
 */
interface ApiEndPoint {

    /**
     * The city's activities, as a Call to run off the main thread.
     */
    @GET("{lang}/activities/{city}")
    fun getActivitiesShortDescriptionByCityBackground(
        @Path("lang") lang: String,
        @Path("city") city: String
    ): Call<CollectionResponseActivitiesModel>
}
