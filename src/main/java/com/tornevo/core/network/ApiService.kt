package com.tornevo.core.network

import android.content.Context
import androidx.core.content.ContextCompat
import com.google.gson.JsonObject
import com.tornevo.core.R
import com.tornevo.core.model.CourseTestSeriesDataModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import timber.log.Timber

/** The app's backend, at the base_url setting. */
interface ApiService {
    /**
     * Sent as ?courseid=; Retrofit omits the parameter when the id is null.
     */
    @GET("testseries")
    fun getTestSeries(@Query("courseid") courseId: String?): Call<MutableList<CourseTestSeriesDataModel>>

    /** payment, purchase, lead and checksum take the fields as a JSON object. */
    @POST("{endpoint}")
    fun post(@Path("endpoint") endpoint: String, @Body fields: Map<String, String>): Call<JsonObject>

    companion object {
        // Callbacks run on the main executor, so onResult handlers may touch views directly.
        fun create(context: Context): ApiService = Retrofit.Builder()
            .baseUrl(context.getString(R.string.base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(ContextCompat.getMainExecutor(context))
            .build().create(ApiService::class.java)
    }
}

/** Enqueues the call; [result] gets the body on the main thread, or null when the call failed. */
fun <T> Call<T>.onResult(result: (T?) -> Unit) = enqueue(object : Callback<T> {
    // An HTTP error also lands here with body() null, so callers treat it as a failure too.
    override fun onResponse(call: Call<T>, response: Response<T>) = result(response.body())

    override fun onFailure(call: Call<T>, t: Throwable) {
        Timber.e(t)
        result(null)
    }
})
