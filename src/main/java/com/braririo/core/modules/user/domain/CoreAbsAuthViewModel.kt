/*
 * Handles user sign-in for a view model: email and password login, Facebook and Google social
 * sign-in, profile editing, refreshing the user and logging out. All of these except editUser
 * report their outcome through the shared `user` LiveData. Facebook sign-in has two steps:
 * socialAuthFacebook must be called before the Facebook login screen returns, because it creates
 * the callback manager that onActivityResult later hands the result to. Google results reach this
 * class only through onActivityResult. Each repository call returns a LiveData that is observed
 * with observeForever, and that observer turns repository statuses into success or error
 * resources.
 */
package com.braririo.core.modules.user.domain

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest

import com.braririo.core.CoreManager
import com.braririo.core.R
import com.braririo.core.app.commons.analytics.Params
import com.braririo.core.app.domain.models.CoreResource
import com.braririo.core.app.domain.models.Status
import com.braririo.core.app.domain.view_models.CoreBaseKtViewModel
import com.braririo.core.modules.bookings_grouped.data.repositories.CoreBookingsGroupedRepository
import com.braririo.core.modules.push_token.data.repositories.TokenRepository
import com.braririo.core.modules.user.data.CoreUserRepository
import com.braririo.core.modules.user.data.models.CoreEditUserParams
import com.braririo.core.modules.user.data.models.CoreUserModel
import com.braririo.kosmo.string
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.Auth

abstract class CoreAbsAuthViewModel : CoreBaseKtViewModel() {
    companion object {
        /**
         * The request code passed to onActivityResult selects the sign-in flow that handles the
         * result, so the three codes must differ from each other and from any other request codes
         * the host screen uses.
         */
        const val GOOGLE_SIGN_IN_REQUEST_CODE = 1859

        const val FACEBOOK_SIGN_IN_REQUEST_CODE = 1860
        const val HUAWEI_SIGN_IN_REQUEST_CODE = 1861

        private const val FACEBOOK_PERM_PROFILE = "public_profile"
        private const val FACEBOOK_PERM_EMAIL = "email"
        private const val FACEBOOK_GRAPH_FIELDS = "fields"

        /**
         * Permissions to request when starting Facebook login. Email matters because onSuccess
         * fails the sign-in when that permission was declined.
         */
        val FACEBOOK_PERMISSIONS =
            listOf(FACEBOOK_PERM_PROFILE, FACEBOOK_PERM_EMAIL)
    }

    /**
     * Holds the result of every flow except editUser. refresh and the Facebook backend call copy
     * repository resources here unchanged, loading states included. login and Google sign-in
     * publish only final results.
     */
    val user = MutableLiveData<CoreResource<CoreUserModel>>()

    /**
     * Stays null until socialAuthFacebook runs, so a Facebook result that reaches onActivityResult
     * earlier is dropped by the safe call.
     */
    private var facebookCallbackManager: CallbackManager? = null

    internal val userRepository = CoreUserRepository()

    private val tokenRepository =
        TokenRepository()

    private val bookingsGroupedRepository =
        CoreBookingsGroupedRepository()

    fun socialAuthFacebook(cityTranslated: String) {
        // Each call replaces the manager, so onActivityResult only routes to the callback
        // registered by the latest call.
        facebookCallbackManager = CallbackManager.Factory.create()

        LoginManager.getInstance().registerCallback(facebookCallbackManager!!, object :
            FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult?) {
                // A missing result or access token is reported as an unknown error before any
                // other check.
                if (loginResult?.accessToken == null) {
                    user.value = CoreResource.error(string(R.string.social_auth_error_unknown))
                    return
                }

                val recentlyDeniedPermissions = loginResult.recentlyDeniedPermissions
                // Declining email stops the flow here, because the Graph check below only
                // continues when the profile returns an email.
                if (recentlyDeniedPermissions != null && recentlyDeniedPermissions.contains(FACEBOOK_PERM_EMAIL)) {
                    user.value = CoreResource.error(CoreManager.contextLambda().getString(R.string.social_auth_error_declined_email))
                    return
                }

                val token = loginResult.accessToken
                // The Graph "me" response is used only to confirm that an email exists. The
                // backend is then called with the Facebook access token string rather than the
                // email.
                val request = GraphRequest.newMeRequest(token) { jsonObject, _ ->
                    if (!jsonObject.has("email")) {
                        user.value = CoreResource.error("")
                        return@newMeRequest
                    }
                    userRepository.socialAuthFacebook(token.token, cityTranslated).observeForever {
                        user.value = it
                    }
                }

                // Limits the Graph response to the email field, the only one the callback reads.
                val parameters = Bundle()
                parameters.putString(FACEBOOK_GRAPH_FIELDS, "email")
                request.parameters = parameters
                request.executeAsync()
            }

            override fun onCancel() {
                user.value = CoreResource.error(CoreManager.contextLambda().getString(R.string.social_auth_cancelled))
            }

            override fun onError(exception: FacebookException) {
                user.value = CoreResource.error(CoreManager.contextLambda().getString(R.string.social_auth_error_unknown))
            }
        })
    }

    // Huawei sign-in results are currently ignored.
    private fun socialAuthHuawei(data: Intent) {
    }

    private fun socialAuthGoogle(data: Intent) {
        // An unsuccessful result and an account without an ID token both map to the same generic
        // unknown error.
        val signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data)

        if (!signInResult!!.isSuccess) {
            user.value = CoreResource.error(string(R.string.social_auth_error_unknown))
            return
        }

        val signInAccount = signInResult.signInAccount!!

        if (TextUtils.isEmpty(signInAccount.idToken)) {
            user.value = CoreResource.error(string(R.string.social_auth_error_unknown))
            return
        }

        val idToken = signInAccount.idToken

        if (idToken != null && idToken.isNotEmpty()) {
            // A success without a user model leaves `user` unchanged. Other non-loading statuses
            // publish the response errors when present, and otherwise a generic unknown error.
            userRepository.socialAuthGoogle(idToken).observeForever { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        val loginResponse = resource.data!!

                        if (loginResponse.userModel != null) {
                            user.value = CoreResource.success(loginResponse.userModel)
                        }
                    }
                    Status.LOADING -> {
                        return@observeForever
                    }
                    else -> {
                        val data = resource.data;
                        if (data != null && data.hasErrors()) {
                            user.value = CoreResource.error(data.errors.toString())
                        } else {
                            user.value = CoreResource.errorUnknown()
                        }
                    }
                }
            }
        }
    }

    fun login(email: String, pass: String) {
        // The event is logged before the request, so it counts login attempts, not successful
        // logins.
        CoreManager.getAnalytics().logLoginEvent(Params.Login.EMAIL)
        userRepository.login(email, pass).observeForever { resource ->
            when (resource.status) {
                Status.LOADING -> {
                }
                // A success whose response has no user falls back to the response errors, then to
                // a generic error. A null response publishes nothing.
                Status.SUCCESS -> {
                    val loginResponse = resource.data
                    if (loginResponse != null) {
                        val userModel = loginResponse.userModel
                        if (userModel != null) {
                            user.value = CoreResource.success(userModel)
                        } else if (loginResponse.hasErrors()) {
                            user.value = CoreResource.error(loginResponse.errors.toString())
                        } else {
                            user.value = CoreResource.errorUnknown()
                        }
                    }
                }
                else -> {
                    // Failures use the resource message first, then the response errors, then the
                    // generic error. For example, an empty message with errors present publishes
                    // errors.toString().
                    val message = resource.message
                    val data = resource.data
                    if (message?.isNotEmpty() == true) {
                        user.value = CoreResource.error(message)
                    } else if (data != null && data.hasErrors()) {
                        user.value = CoreResource.error(data.errors.toString())
                    } else {
                        user.value = CoreResource.errorUnknown()
                    }
                }
            }
        }
    }

    /**
     * Results go to onUpdate instead of `user`, so editing never changes `user`. onUpdate runs
     * once for each non-loading emission.
     */
    fun editUser(editUserParams: CoreEditUserParams, onUpdate: (CoreResource<CoreUserModel?>) -> Unit) {
        userRepository.editUser(editUserParams).observeForever { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    val loginResponse = resource.data!!
                    // A success can carry a null user model, which is why onUpdate takes a
                    // nullable type.
                    onUpdate(CoreResource.success(loginResponse.userModel))
                }
                Status.LOADING -> {
                    return@observeForever
                }
                Status.ERROR_UNKNOWN -> {
                    // ERROR_UNKNOWN passes the repository message through. Other failure statuses
                    // use the response errors or the generic error.
                    onUpdate(CoreResource.error(resource.message))
                }
                else -> {
                    val data = resource.data
                    if (data != null && data.hasErrors()) {
                        onUpdate(CoreResource.error(data.errors.toString()))
                    } else {
                        onUpdate(CoreResource.errorUnknown())
                    }
                }
            }
        }
    }

    /**
     * The host screen must forward its activity results here. Request codes not listed below are
     * ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        when (requestCode) {
            GOOGLE_SIGN_IN_REQUEST_CODE -> {
                socialAuthGoogle(data)
            }
            FACEBOOK_SIGN_IN_REQUEST_CODE -> {
                facebookCallbackManager?.onActivityResult(requestCode, resultCode, data)
            }
            HUAWEI_SIGN_IN_REQUEST_CODE -> {
                socialAuthHuawei(data)
            }
        }
    }

    fun logOut() {
        val workRequest: WorkRequest = OneTimeWorkRequest.Builder(CoreLogOutWorker::class.java)
            .build()

        // The enqueued work runs independently, so deleteAll clears grouped bookings right away
        // without waiting for it.
        WorkManager.getInstance().enqueue(workRequest)
        bookingsGroupedRepository.deleteAll()
    }

    fun refresh() {
        // On success, the email is set as a Crashlytics key and used to send the locally stored
        // push token. Every status, including loading and errors, is then forwarded to `user`.
        userRepository.getUser().observeForever { resource ->
            if (resource.status == Status.SUCCESS) {
                val userModel: CoreUserModel = resource.data!!
                CoreManager.getCrashlytics().setCustomKey("email", userModel.email)
                tokenRepository.sendTokenFromLocalWithEmail(userModel.email)
            }

            user.setValue(resource)
        }
    }
}
