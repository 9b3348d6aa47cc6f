/*
 * Uploads a local file to an S3 bucket in the background and reports progress, success or failure
 * to an UploadListener. The AWS client is built once at construction from the payment keys in
 * App.accessor. doInBackground takes the file path as its first argument, builds a remote key from
 * the device id, checks connectivity, then hands the file to TransferUtility. Results arrive later
 * through the TransferListener that startTransfer attaches, not through the task's return value,
 * which is null on every path.
 */
package upload

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.services.s3.AmazonS3Client
import com.veldelia.bloom.App
import log.Logger
import java.io.File

class S3UploadTask(
    private val context: Context,
    private val uploadListener: S3UploadTask.UploadListener,
    private val deviceId: String
) : AsyncTask<String, String?, String?>() {
    /**
     * Set in doInBackground before startTransfer reads it; remoteKey below follows the same order.
     */
    private var file: File? = null

    private val transferUtility: TransferUtility
    private var remoteKey: String? = null

    init {
        // With no payment keys loaded both keys are null.
        val credentials = BasicAWSCredentials(App.accessor.paymentKeys?.s3AccessKey, App.accessor.paymentKeys?.s3SecretKey)
        val client = AmazonS3Client(credentials)
        transferUtility = TransferUtility(client, context)
    }

    /**
     * Keeps everything from the first dot, so "a.tar.gz" gives ".tar.gz"; a name without a dot
     * gives "".
     */
    private fun getExtension(filePath:String) : String {
        return filePath.removePrefix(filePath.substringBefore("."))

    }

    private fun computePercent(done: Long, total: Long): Double {
        // For example, 512 of 2048 bytes gives 25.0; a total of 0 with 0 done yields NaN, which
        // toInt turns into 0.
        return (done.toDouble() / total.toDouble()) * 100.0
    }

    private fun buildRemoteKey(filename: String): String {
        val time = System.currentTimeMillis()
        // For example, device "abc", time 1234 and "photo.jpg" give "abc-1234.jpg"; the
        // millisecond time keeps repeated uploads from one device apart.
        return "$deviceId-$time${getExtension(filename)}"
    }


    private fun startTransfer() {
        try {
            val bucketName = App.accessor.paymentKeys?.s3BucketName
            val transferObserver = transferUtility.upload(bucketName, remoteKey, file)
            transferObserver.setTransferListener(object : TransferListener {

                override fun onStateChanged(id: Int, transferState: TransferState) {
                    Logger.debug("TaG",transferState.toString())
                    // Only COMPLETED, FAILED and CANCELED reach the listener; every other state is
                    // just logged.
                    if (TransferState.COMPLETED == transferState) {
                        // Passes the generated key so the caller can refer to the uploaded object.
                        uploadListener.onSuccess(remoteKey)
                    } else if (TransferState.FAILED == transferState || TransferState.CANCELED == transferState) {
                        uploadListener.onFailure()
                    }
                }

                override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                    val percentage: Int =
                        computePercent(bytesCurrent, bytesTotal).toInt()
                    uploadListener.onProgress(percentage)
                }

                override fun onError(id: Int, e: Exception) {
                    uploadListener.onFailure()
                }

            })

        } catch (ex: Exception) {
            // Catches exceptions raised while starting the upload; errors during the transfer
            // arrive through onError instead.
            ex.printStackTrace()
            uploadListener.onFailure()
        }
    }

    override fun doInBackground(vararg params: String?): String? {
        if (params.isNotEmpty()) {
            file = File(params[0])
            remoteKey = buildRemoteKey(file!!.name)
            Logger.info("Upload File : ", file!!.name.toString())
            // When offline the method returns without calling onFailure, so the listener receives
            // no callback for this case.
            if (!isNetworkConnected(context)) {
                // Toasts need a Looper, which this worker thread does not have
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(context, "No network access", Toast.LENGTH_LONG).show()
                }
                return null
            }

            try {
                startTransfer()
                return null
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        // Reached when no path was passed, and after an exception caught above.
        uploadListener.onFailure()
        return null
    }
  
    interface UploadListener {

        fun onProgress(progress: Int)

        fun onSuccess(key: String?)

        fun onFailure()

    }

    fun getActiveNetwork(context: Context): NetworkInfo? {

        val connectivityManager: ConnectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo
    }
    fun isNetworkConnected(context: Context): Boolean {
        val networkInfo: NetworkInfo? = getActiveNetwork(context)
        // No active network, or one that is not connected, counts as offline.
        return networkInfo != null && networkInfo.isConnected
    }

}
