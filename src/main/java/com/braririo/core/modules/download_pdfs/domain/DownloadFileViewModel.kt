/*
 * Runs each download as a blocking Retrofit call on the network executor and streams the body
 * straight to disk. It reports through a LiveData made for that one call, which gets exactly one
 * value once the task ends.
 */
package com.braririo.core.modules.download_pdfs.domain

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.braririo.core.CoreManager
import com.braririo.core.app.data.api.CoreApiEndPoint
import com.braririo.core.app.domain.view_models.CoreBaseKtViewModel
import java.io.File
import java.io.IOException

/**
 * Downloads files (vouchers, passes) into the app's filesDir, where the FileProvider shares them.
 */
class DownloadFileViewModel : CoreBaseKtViewModel() {

    /**
     * Lazy, so the API instance is built on the first download, not when the view model is
     * created.
     */
    private val api by lazy {
        CoreManager.apiManager.getInstance(CoreApiEndPoint::class.java, CoreManager.urlUtils.apiUrl)
    }

    /**
     * Writes what url serves to filesDir/fileName, replacing an earlier copy. The result is true
     * once the whole file is written, false when the server refuses it or the transfer fails.
     */
    fun downloadFile(url: String, fileName: String): LiveData<Boolean> {
        val downloaded = MutableLiveData<Boolean>()
        // execute() blocks, so it must run off the main thread, and this executor provides that.
        CoreManager.executors.networkIO().execute {
            val written = try {
                // url is used as given, whole, not joined to the base url.
                val response = api.downloadFileWithDynamicUrlSync(url).execute()
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    // fileName is taken as given under filesDir. An existing file of that name is
                    // overwritten, because outputStream truncates it.
                    val file = File(CoreManager.contextLambda().filesDir, fileName)
                    // use closes both streams even when the copy throws midway, and that
                    // IOException then lands in the catch below.
                    body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                    true
                } else {
                    false
                }
            } catch (e: IOException) {
                CoreManager.logger.e("DownloadFile", "$url: ${e.message}")
                false
            }
            // The value is posted, not set, because this code runs on a worker thread.
            downloaded.postValue(written)
        }
        // Returned at once and empty until the worker posts its single result.
        return downloaded
    }
}
