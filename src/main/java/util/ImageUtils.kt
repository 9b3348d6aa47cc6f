package util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.File
import java.io.FileOutputStream

/**
 * Prepares a photo for upload: smaller, and upright.
 */
object ImageUtils {

    private const val MAX_SIDE = 1280

    /**
     * Scales the image at path down until its longer side is at most 1280 px and writes it as a
     * JPEG: over the original when replaceOriginal is true, else to a new file beside it. With
     * isCameraPhoto the EXIF orientation the camera records is applied to the pixels. Returns the
     * written path, or null when the image can't be read or written.
     */
    fun processImage(path: String, replaceOriginal: Boolean, isCameraPhoto: Boolean): String? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sampleSize = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_SIDE) sampleSize *= 2
        var bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            ?: return null

        if (isCameraPhoto) {
            val degrees = when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
            if (degrees != 0f) {
                val matrix = Matrix().apply { postRotate(degrees) }
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            }
        }

        val source = File(path)
        val target = if (replaceOriginal) source else File(source.parentFile, "${source.nameWithoutExtension}_upload.jpg")
        return try {
            FileOutputStream(target).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
            target.path
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
