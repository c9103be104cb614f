/*
 * Handles media on the device. It creates and deletes .jpg file URIs in app-specific external
 * storage, checks camera availability and permission, resolves MIME types and reads a URI's raw
 * bytes. The image path starts in getScaledBitmapForImageUri, which reads bounds, gets a sample
 * size from getInSampleSize, decodes, then applies EXIF rotation through rotateImageIfNecessary
 * and rotateImage. compressBitmapToJpegByteArray can then turn the bitmap into JPEG bytes. Most
 * failures are logged and returned as null or false, though stream read errors in
 * getByteArrayForUri propagate.
 */
package com.dradalin.chatsdk.utils

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.webkit.MimeTypeMap
import androidx.core.content.ContextCompat
import com.dradalin.chatsdk.ASAPPLog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import kotlin.math.roundToInt

internal object ASAPPMediaUtil {
    private val TAG = ASAPPMediaUtil::class.java.simpleName

    /**
     * Names come from the current millisecond, so two calls within the same millisecond yield the
     * same name.
     */
    private fun getUniqueImageFilename(): String {
        val timeStamp = System.currentTimeMillis()
        return "img_$timeStamp.${ASAPPConstants.IMAGE_FILE_EXTENSION}"
    }

    /**
     * Only builds a file URI; no file is created on disk. Any exception, for example from a null
     * external directory, is logged and gives null.
     */
    fun generateMediaFileUri(context: Context): Uri? {
        return try {
            Uri.fromFile(File(context.getExternalFilesDir(null), getUniqueImageFilename()))
        } catch (e: Exception) {
            ASAPPLog.w(TAG, "(generateMediaFileUri) Failed: $e")
            null
        }
    }

    /**
     * Works from the URI path, so it suits file URIs. A null path throws inside the try and gives
     * false, as does a failed delete.
     */
    fun deleteExternalStoragePrivatePicture(fileUri: Uri): Boolean {
        return try {
            val file = File(fileUri.path!!)
            file.delete()
        } catch (e: Exception) {
            ASAPPLog.w(TAG, "(deleteExternalStoragePrivatePicture) Failed: $e")
            false
        }
    }

    fun systemHasACamera(context: Context): Boolean =
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    fun hasCameraPermission(context: Context) =
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    /**
     * Gets the MIME type of the provided URI
     * @param uri the uri for which the MIME type is to be queried
     * @param context the app's context
     */
    fun getMimeType(uri: Uri, context: Context): String? = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
        // Content URIs are resolved through the provider; other schemes fall back to a lookup by
        // lowercased file extension, which may give null.
        context.contentResolver.getType(uri)
    } else {
        val fileExtension: String = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase())
    }

    /**
     * Returns the contents of URI as a byte array
     *
     */
    fun getByteArrayForUri(uri: Uri, context: Context): ByteArray? {
        // Gives null if the resolver returns no stream; exceptions from reading propagate, while
        // errors on close are swallowed.
        return context.contentResolver.openInputStream(uri)?.let {
            try {
                return getBytes(it)
            } finally {
                try {
                    it.close()
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Decodes an image downsampled to fit the given bounds and rotated according to its EXIF orientation.
     * @param context the app's context
     * @param uri the uri to the original image
     * @param maxWidth maximum allowed width of the final bitmap
     * @param maxHeight maximum allowed height of the final bitmap
     *
     * @return the decoded bitmap, or null if it could not be decoded
     */
    fun getScaledBitmapForImageUri(context: Context?, uri: Uri?, maxWidth: Int, maxHeight: Int): Bitmap? {
        var inputStream: InputStream? = null
        var bitmap: Bitmap? = null

        if (context == null || uri == null) {
            return null
        }

        try {
            val bitmapOptions = BitmapFactory.Options()
            // The first pass reads only the image dimensions into outWidth and outHeight without
            // allocating pixels. The stream is then reopened because that pass consumed it.
            bitmapOptions.inJustDecodeBounds = true
            inputStream = context.contentResolver.openInputStream(uri)
            BitmapFactory.decodeStream(inputStream, null, bitmapOptions)
            inputStream?.close()
            bitmapOptions.inSampleSize = getInSampleSize(bitmapOptions, maxWidth, maxHeight)
            bitmapOptions.inJustDecodeBounds = false
            inputStream = context.contentResolver.openInputStream(uri)

            try {
                // A failed decode leaves bitmap null, and rotation then returns null too.
                bitmap = BitmapFactory.decodeStream(inputStream, null, bitmapOptions)
            } catch (e: Exception) {
                ASAPPLog.w(TAG, "Failed to decode image stream with exception!\n${e.stackTrace}")
            }
            try {
                // Opens a third stream for EXIF data; if rotation fails, the unrotated bitmap is
                // kept.
                bitmap = rotateImageIfNecessary(context, bitmap, uri)
            } catch (e: Exception) {
                ASAPPLog.w(TAG, "Failed to rotate image with exception!\n${e.stackTrace}")
            }
        } catch (e: Exception) {
            ASAPPLog.w(TAG, "Failed to decode image: $e")
        } finally {
            inputStream?.close()
        }

        return bitmap
    }

    fun compressBitmapToJpegByteArray(bitmap: Bitmap, quality: Int): ByteArray {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
        return stream.toByteArray()
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1; the caller owns and closes the
     * input stream.
     */
    private fun getBytes(inputStream: InputStream): ByteArray {
        val BUFFER_SIZE = 1024
        var byteBuffer: ByteArrayOutputStream? = null
        try {
            byteBuffer = ByteArrayOutputStream()
            val buffer = ByteArray(BUFFER_SIZE)
            var len = inputStream.read(buffer)
            while (len != -1) {
                byteBuffer.write(buffer, 0, len)
                len = inputStream.read(buffer)
            }
            return byteBuffer.toByteArray()
        } finally {
            try {
                byteBuffer!!.close()
            } catch (ignored: IOException) {
            }
        }
    }

    /**
     * Starts from the smaller of the rounded height and width ratios, then grows until the sampled
     * pixel count is at most twice the bound area. For example, 4000x3000 into 1000x1000 gives
     * ratios 3 and 4, so 3. Then 12,000,000 / 9 ≈ 1,333,333 ≤ 2,000,000, so it returns 3. Images
     * within both bounds keep 1.
     */
    private fun getInSampleSize(options: BitmapFactory.Options, maxWidth: Int, maxHeight: Int): Int {
        var inSampleSize = 1
        val height = options.outHeight
        val width = options.outWidth

        if (height > maxHeight || width > maxWidth) {
            val heightRatio = (height.toFloat() / maxHeight).roundToInt()
            val widthRatio = (width.toFloat() / maxWidth).roundToInt()

            inSampleSize = if (heightRatio < widthRatio) {
                heightRatio
            } else {
                widthRatio
            }

            val totalPixels = (width * height).toFloat()
            val maxReferencePixels = (maxWidth * maxHeight * 2).toFloat()

            while (totalPixels / (inSampleSize * inSampleSize) > maxReferencePixels) {
                inSampleSize++
            }
        }

        return inSampleSize
    }

    private fun rotateImageIfNecessary(context: Context, image: Bitmap?, uri: Uri): Bitmap? {
        if (image != null) {
            val inputStream = context.contentResolver.openInputStream(uri)
            // From API N on, EXIF is read from the stream; older versions read it from the URI
            // path, so they need a file URI.
            val exifInterface: ExifInterface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                ExifInterface(inputStream!!)
            else
                ExifInterface(uri.path!!)

            val rotation = exifInterface.getAttributeInt(ExifInterface
                    .TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            inputStream?.close()

            var rotatedBitmap = image
            // Only the three pure rotations change the image; flip and normal orientations return
            // the bitmap as decoded.
            when (rotation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotatedBitmap = rotateImage(image, 90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> rotatedBitmap = rotateImage(image, 180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> rotatedBitmap = rotateImage(image, 270f)
            }

            return rotatedBitmap
        }

        return null
    }

    private fun rotateImage(image: Bitmap, degree: Float): Bitmap {
        val matrix = Matrix()

        matrix.postRotate(degree)

        val rotatedImage = Bitmap.createBitmap(image, 0, 0, image.width, image.height, matrix, true)
        // The source bitmap is recycled, so callers must use only the returned bitmap afterwards.
        image.recycle()
        return rotatedImage
    }
}
