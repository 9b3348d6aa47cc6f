package app.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.veldelia.bloom.App
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Files for picked and captured images, kept under the app's own folders that the FileProvider
 * shares (res/xml/file_paths.xml).
 */
object FileUtils {

    /**
     * A new empty JPEG file for the camera to write to, named by the time; null when it can't be
     * created.
     */
    fun createImageFile(): File? {
        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        return try {
            val folder = File(App.accessor.filesDir, "Pictures")
            folder.mkdirs()
            File.createTempFile("JPEG_${stamp}_", ".jpg", folder)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    fun deleteFile(path: String?) {
        if (path != null) File(path).delete()
    }

    /**
     * A readable file path for a picked image: a file Uri's own path, the path the media store
     * records, or else a copy of the content in the app's cache. Null when none can be had.
     */
    fun getPath(context: Context, uri: Uri): String? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path
        if (ContentResolver.SCHEME_CONTENT != uri.scheme) return null
        try {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val path = cursor.getString(0)
                    if (path != null && File(path).canRead()) return path
                }
            }
            val input = context.contentResolver.openInputStream(uri) ?: return null
            val copy = File.createTempFile("picked_", ".jpg", context.cacheDir)
            input.use { source -> copy.outputStream().use { source.copyTo(it) } }
            return copy.path
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
