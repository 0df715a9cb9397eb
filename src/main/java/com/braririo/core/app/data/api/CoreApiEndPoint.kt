/*
 * Declares the Retrofit interface for the app's backend: auth, push tokens, activity details and
 * lists, booking prices and calendars, destinations, bookings, cancellation and modification,
 * device payment, transfers and file downloads. Retrofit builds the implementation, resolving each
 * relative path against the base URL set when the Retrofit instance is created. Path and query
 * values are filled in from the annotated parameters. Methods returning LiveData<ApiResponse<T>>
 * need a call adapter for that type registered on the Retrofit instance, and the call starts when
 * the LiveData is observed. Methods returning Call<T> are run by the caller with execute or
 * enqueue, so they also work outside a lifecycle-aware observer.
 */
package com.braririo.core.app.data.api

import androidx.lifecycle.LiveData

import com.braririo.core.R
import com.braririo.core.app.data.api.responses.ApiResponse
import com.braririo.core.app.data.api.responses.CoreLoginResponse
import com.braririo.core.modules.auth.data.api.models.CoreAuthRequest
import com.braririo.core.modules.booking_activity_detail.data.model.CoreBookingActivityDetailModel
import com.braririo.core.modules.booking_process_calendar.data.api.models.BookingCalendarRequestModel
import com.braririo.core.modules.booking_transfer_detail.data.BookingTransferDetailModel
import com.braririo.core.modules.bookings.booking_details_completed.data.ParentDetailBookingCompletedModel
import com.braririo.core.modules.bookings.booking_process_passenger_type.data.api.BookingPricesRequestModel
import com.braririo.core.modules.bookings.booking_process_passenger_type.data.api.BookingPricesResponseModel
import com.braririo.core.modules.bookings.bookings_activity_details.data.CoreBookingRequestModel
import com.braririo.core.modules.bookings.bookings_by_city.data.api.CoreDeleteBookingRequest
import com.braririo.core.modules.bookings.bookings_by_city.data.api.DeleteBookingResponseModel
import com.braririo.core.modules.bookings.modify_booking.data.api_models.BookingCalendarResponse
import com.braririo.core.modules.bookings.modify_booking.data.api_models.RequestCalendarModifyBookingModel
import com.braririo.core.modules.bookings.old_data.api.CoreCollectionResponseGroupedPendingBooking
import com.braririo.core.modules.bookings.old_data.models.CoreCollectionResponseGroupedPastBooking
import com.braririo.core.modules.cancel_bookings.data.api.CancelBookingActivityResponseModel
import com.braririo.core.modules.braririo_activities.data.api.models.CollectionResponseActivitiesModel
import com.braririo.core.modules.braririo_activities.data.models.CollectionResponseBookingParent
import com.braririo.core.modules.braririo_activity_details.data.api.CoreBraririoActivityResponseModel
import com.braririo.core.modules.braririo_activity_details.data.api.RootBraririoActivityHtmlResponse
import com.braririo.core.modules.confirm_booking_changes.data.api.ChangesBookingRequestModel
import com.braririo.core.modules.confirm_booking_changes.data.api.ModifyBookingActivityResponseModel
import com.braririo.core.modules.destinations.data.api.models.DestinationsResponseModel
import com.braririo.core.modules.device_pay.data.api.PaymentFromDevicePayToAdyenRequestModel
import com.braririo.core.modules.device_pay.data.api.PaymentFromDevicePayToAdyenResponseModel
import com.braririo.core.modules.newsletter.data.api.models.CampaignRequestModel
import com.braririo.core.modules.push_token.data.api.CoreSendPushTokenRequest
import com.braririo.core.modules.reset_password.data.api.models.CoreResetPasswordParams
import com.braririo.core.modules.reset_password.data.api.models.CoreResetPasswordResponse
import com.braririo.core.modules.sign_up.data.CoreSignUpParams
import com.braririo.core.modules.user.data.api.models.CoreLoginRequest
import com.braririo.core.modules.user.data.models.CoreEditUserParams
import com.braririo.kosmo.string

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * No implementation is written by hand; Retrofit builds one from the annotations. Overloads are
 * told apart by parameter list, and two methods can share one endpoint when their return types
 * differ.
 */
interface CoreApiEndPoint {


    /**
     *
     * -----------------------*
     * Auth
     * -----------------------*
    **/

    @POST("login")
    fun login(
        @Body params: CoreLoginRequest
    ): LiveData<ApiResponse<CoreLoginResponse>>

    /**
     * Registration returns the same CoreLoginResponse shape as login, so callers can handle a new
     * account and a login with the same response-handling code.
     */
    @POST("register")
    fun signUp(
        @Body params: CoreSignUpParams
    ): LiveData<ApiResponse<CoreLoginResponse>>

    /**
     * Profile edits are sent as a POST, not a PUT, and return a CoreLoginResponse. Callers can
     * therefore refresh the stored user from the reply without making a second request.
     */
    @POST("data-save")
    fun editUser(
        @Body editUserParams: CoreEditUserParams
    ): LiveData<ApiResponse<CoreLoginResponse>>

    /**
     * The reply is typed as CoreResetPasswordResponse, not a login response, so a reset does not
     * give the caller a session.
     */
    @POST("reset-pass")
    fun resetPassword(
        @Body params: CoreResetPasswordParams
    ): LiveData<ApiResponse<CoreResetPasswordResponse>>


    /**
     *
     * -----------------------*
     * Social auth
     * -----------------------*
     **/

    @GET("app-login-with-facebook-callback/{accessToken}/{cityTranslated}")
    fun socialAuthFacebook(
        @Path("accessToken") accessToken: String,
        @Path("cityTranslated") cityTranslated: String,
    ): LiveData<ApiResponse<CoreLoginResponse>>

    /**
     * Unlike the Facebook variant, this takes no city segment. The token is a normal path value,
     * so Retrofit percent-encodes any reserved characters in it; compare deleteToken, which uses
     * encoded = true.
     */
    @GET("android-app-login-with-google-callback/{idToken}")
    fun socialAuthGoogle(
        @Path("idToken") idToken: String
    ): LiveData<ApiResponse<CoreLoginResponse>>



    /**
     *
     * -----------------------*
     * Push Token
     * -----------------------*
    **/

    @PUT("checkToken/{email}")
    fun sendToken(
        @Path("email", encoded = true) email: String,
        @Body request: CoreSendPushTokenRequest
    ): Call<ResponseBody>

    /**
     * With encoded = true the token goes into the path as given, without percent-encoding. Callers
     * must pass a value that is already safe for use in a URL path.
     */
    @DELETE("token/{token}")
    fun deleteToken(
        @Path("token", encoded = true) token: String,
    ): Call<ResponseBody>



    /**
     *
     * -----------------------*
     * Activity Details
     * -----------------------*
    **/

    @GET("{lang}/activity/{pathCityActivity}")
    fun getActivity(
        @Path("lang") lang: String,
        @Path("pathCityActivity", encoded = true) pathCityActivity: String,
        @Query("currency") currencyCode: String?
    ): LiveData<ApiResponse<CoreBraririoActivityResponseModel>>

    /**
     * Overload of getActivity that takes the city and the activity as two separate path values.
     * These are not marked encoded, so a slash inside either one is escaped and does not split the
     * path. A null currency leaves the query parameter off the URL.
     */
    @GET("{lang}/activity/{city}/{activity}")
    fun getActivity(
        @Path("lang") lang: String,
        @Path("city") city: String,
        @Path("activity") activityPath: String,
        @Query("currency") currencyCode: String?,
    ): LiveData<ApiResponse<CoreBraririoActivityResponseModel>>

    /**
     * The relative activity URL is inserted unencoded, so a value such as "city/activity" keeps
     * its slash as a path separator. A null currencyCode makes Retrofit drop the currency query
     * parameter completely.
     */
    @GET("{lang}/activity_partial/{urlRelativeActivity}")
    fun getActivityDetailsHtml(
        @Path("lang") lang: String,
        @Path("urlRelativeActivity", encoded = true) urlRelativeActivity: String,
        @Query("currency") currencyCode: String?
    ): LiveData<ApiResponse<RootBraririoActivityHtmlResponse>>

    /**
     * Same endpoint and parameters as getActivityDetailsHtml, but it returns a plain Call. A
     * worker or other non-UI code can then run it synchronously with execute() without observing a
     * LiveData.
     */
    @GET("{lang}/activity_partial/{urlRelativeActivity}")
    fun getActivityDetailsHtmlBackground(
        @Path("lang") lang: String,
        @Path("urlRelativeActivity", encoded = true) urlRelativeActivity: String,
        @Query("currency") currencyCode: String?
    ): Call<RootBraririoActivityHtmlResponse>



    /**
     *
     * -----------------------*
     * Activities list by city
     * -----------------------*
    **/

    @GET("{lang}/activities/{city}")
    fun getActivitiesByCity(
        @Path("lang") lang: String,
        @Path("city") city: String,
    ): LiveData<ApiResponse<CollectionResponseActivitiesModel>>

    /**
     * Background twin of getActivitiesByCity: the same request, returned as a Call that the caller
     * runs directly.
     */
    @GET("{lang}/activities/{city}")
    fun getActivitiesByCityBackground(
        @Path("lang") lang: String,
        @Path("city") city: String,
    ): Call<CollectionResponseActivitiesModel>



    /**
     *
     * -----------------------*
     * Booking activity detail
     * -----------------------*
    **/

    @GET("voucher/activities/{bookingActivityId}/{pin}")
    fun getBookingActivityDetail(
        @Path("bookingActivityId") bookingActivityId: Long?,
        @Path("pin") pin: Long?
    ): LiveData<ApiResponse<CoreBookingActivityDetailModel>>


    /**
     *
     * -----------------------*
     * Booking prices
     * -----------------------*
    **/

    @POST("getPricesByActivityId")
    fun getBookingPricesByActivityId(
        @Body request: BookingPricesRequestModel
    ): LiveData<ApiResponse<BookingPricesResponseModel>>

    /**
     *
     * -----------------------*
     * Booking Calendar By Activity Id
     * -----------------------*
    **/

    @POST("getCalendarByDatesAndActivityId")
    fun getBookingCalendarByActivityId(
        @Body request: BookingCalendarRequestModel
    ): LiveData<ApiResponse<BookingCalendarResponse>>


    /**
     *
     * -----------------------*
     * Destinations
     * -----------------------*
     **/

    @GET("{lang}/destinations")
    fun getDestinations(
        @Path("lang") lang: String
    ): LiveData<ApiResponse<DestinationsResponseModel>>


    /**
     *
     * -----------------------*
     * MY BOOKINGS section
     * -----------------------*
     **/


    // PENDING bookings + PAST bookings

    @POST("{lang}/mis-reservas-booking")
    fun getBooking(
        @Path("lang") language: String,
        @Body request: CoreBookingRequestModel
    ): LiveData<ApiResponse<CollectionResponseBookingParent>>

    /**
     * The year is an Int path segment; for example, year 2023 and city "paris" give
     * "{lang}/mis-reservas/pasadas/2023/paris". The credentials go in the POST body, which keeps
     * them out of the URL.
     */
    @POST("{lang}/mis-reservas/pasadas/{year}/{city}")
    fun getPastBookings(
        @Path("lang") lang: String,
        @Path("year") year: Int,
        @Path("city") city: String,
        @Body authRequest: CoreAuthRequest,
    ): LiveData<ApiResponse<CollectionResponseBookingParent>>

    /**
     * Mirrors getPastBookings with the pending segment in place of the past one. It takes the same
     * CoreAuthRequest body and returns the same response type, so one parser serves both.
     */
    @POST("{lang}/mis-reservas/pendientes/{year}/{city}")
    fun getPendingBookings(
        @Path("lang") lang: String,
        @Path("year") year: Int,
        @Path("city") city: String,
        @Body authRequest: CoreAuthRequest,
    ): LiveData<ApiResponse<CollectionResponseBookingParent>>

    /**
     * Like getPendingBookings but without the year segment, so the request is not narrowed to one
     * year.
     */
    @POST("{lang}/mis-reservas/pendientes/{city}")
    fun getAllPendingBookings(
        @Path("lang") lang: String,
        @Path("city") city: String,
        @Body params: CoreAuthRequest,
    ): LiveData<ApiResponse<CollectionResponseBookingParent>>

    /**
     * Past-bookings counterpart of getAllPendingBookings: the year segment is left out and the
     * same auth body is sent.
     */
    @POST("{lang}/mis-reservas/pasadas/{city}")
    fun getAllPastBookings(
        @Path("lang") lang: String,
        @Path("city") city: String,
        @Body params: CoreAuthRequest,
    ): LiveData<ApiResponse<CollectionResponseBookingParent>>


    /**
     *
     * -----------------------*
     * Booking Details Completed
     * -----------------------*
     **/

    @GET("cart/{cartToken}/{cartPin}")
    fun getDetailsBookingCompleted(
        @Path("cartToken") cartToken: String,
        @Path("cartPin") cartPin: String,
    ): LiveData<ApiResponse<ParentDetailBookingCompletedModel>>


    /**
     *
     * -----------------------*
     * Activities recommended Newsletters
     * -----------------------*
     **/

    @POST("{lang}/campaign")
    fun getActivitiesNewsletter(
        @Path("lang") lang: String,
        @Body campaignRequest: CampaignRequestModel
    ): LiveData<ApiResponse<CollectionResponseActivitiesModel>>



    /**
     *
     * -----------------------*
     * Cancel Booking
     * -----------------------*
     **/

    @GET("activity/cancel/{id}/{pin}")
    fun cancelBookingActivity(
        @Path("id") id: Long,
        @Path("pin") pin: Long,
    ): LiveData<ApiResponse<CancelBookingActivityResponseModel>>


    /**
     *
     * -----------------------*
     * Modify Booking
     * -----------------------*
     **/

    @POST("{lang}/delete-booking")
    fun deleteBooking(
        @Path("lang") lang: String,
        @Body deleteBookingRequest: CoreDeleteBookingRequest
    ): LiveData<ApiResponse<DeleteBookingResponseModel>>

    /**
     * Returns the same BookingCalendarResponse type as getBookingCalendarByActivityId. This lets
     * the modify-booking screen reuse the calendar handling with a different request model.
     */
    @POST("modifyBookingSchedule")
    fun getCalendarModifyBooking(
        @Body request: RequestCalendarModifyBookingModel
    ): LiveData<ApiResponse<BookingCalendarResponse>>

    /**
     * Sends the chosen changes for a booked activity. Callers typically send this after
     * getCalendarModifyBooking has given them valid dates.
     */
    @POST("activity/modify")
    fun modifyBookingActivity(
        @Body request: ChangesBookingRequestModel
    ): LiveData<ApiResponse<ModifyBookingActivityResponseModel>>


    /**
     *
     * -----------------------*
     * Google Pay
     * -----------------------*
     **/

    @POST
    fun payWithGooglePay(
        @Url url: String,
        @Body paymentRequest: PaymentFromDevicePayToAdyenRequestModel,
        @Header("x-API-key") adyenApiKey: String = string(R.string.adyen_api_key),
    ) : LiveData<ApiResponse<PaymentFromDevicePayToAdyenResponseModel>>


    /**
     *
     * -----------------------*
     * Booking Transfer Detail
     * -----------------------*
     **/

    @GET("voucher/transfers/{transferId}/{randomPin}")
    fun getBookingTransferDetail(
        @Path("transferId") transferId: Long?,
        @Path("randomPin") randomPin: Long?
    ): LiveData<ApiResponse<BookingTransferDetailModel>>


    /**
     *
     * -----------------------*
     * MY GROUPED BOOKINGS section
     * -----------------------*
     **/

    @POST("{lang}/mis-reservas/pendientes")
    fun getBookingsGroupedPending(
        @Path("lang") lang: String,
        @Body params: CoreAuthRequest
    ): LiveData<ApiResponse<CoreCollectionResponseGroupedPendingBooking>>


    /**
     * Past counterpart of getBookingsGroupedPending on the same path prefix. It returns a
     * grouped-past collection type instead of the flat CollectionResponseBookingParent.
     */
    @POST("{lang}/mis-reservas/pasadas")
    fun getBookingsGroupedPast(
        @Path("lang") lang: String,
        @Body params: CoreAuthRequest
    ): LiveData<ApiResponse<CoreCollectionResponseGroupedPastBooking>>


    /**
     *
     * -----------------------*
     * Files
     * -----------------------*
     **/

    @Streaming
    @GET
    fun downloadFileWithDynamicUrlSync(@Url fileUrl: String): Call<ResponseBody>
}
