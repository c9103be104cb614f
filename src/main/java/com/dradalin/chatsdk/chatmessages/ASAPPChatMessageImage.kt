/*
 * Describes an image attached to a chat message and derives its download URI and aspect ratio.
 * fromJSON checks the JSON and rejects it unless bucket, secret and both dimensions are usable.
 * The constructor then builds the URI once, from the bucket, customer and company ids, secret,
 * dimensions and an extension taken from the MIME type. The uri is null only when the MIME type is
 * null.
 */
package com.dradalin.chatsdk.chatmessages

import android.net.Uri
import com.dradalin.chatsdk.ASAPPLog
import org.json.JSONObject

/**
 * Represents an image object attached to a message
 * Make sure to check for null uri
 */
class ASAPPChatMessageImage(private val mFileBucket: String, private val mFileSecret: String, private val mMimeType: String?, private val mCustomerId: Long, private val mCompanyId: Long, val width: Int, val height: Int) {
    val uri: Uri? = createUri()

    /**
     * Width divided by height, falling back to 1 when either side is zero or negative; for example
     * 800x400 gives 2.0.
     */
    val aspectRatio: Float
        get() = if (width <= 0 || height <= 0) 1f else width.toFloat() / height

    private fun createUri(): Uri? {
        var uri: Uri? = uri
        if (uri != null) {
            return uri
        }

        // split the mime type and grab the last part as the extension, "image/gif" -> "gif"
        if (mMimeType == null)
            return null
        // Trailing empty pieces are dropped, so "image/gif" gives ["image", "gif"] and an empty
        // MIME type gives an empty array, which falls back to "jpg".
        val extensionArray = mMimeType.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val extension = if (extensionArray.isNotEmpty()) extensionArray[extensionArray.size - 1] else "jpg"

        uri = Uri.parse("https://" + mFileBucket +
                ".s3.amazonaws.com/customer/" + mCustomerId +
                "/company/" + mCompanyId + "/" + mFileSecret +
                "-" + width + "x" + height + "." + extension)

        return uri
    }

    companion object {

        private val TAG = ASAPPChatMessageImage::class.java.simpleName

        fun fromJSON(json: JSONObject?, customerId: Long, companyId: Long): ASAPPChatMessageImage? {
            // json is required; if it is missing, return null
            if (json == null) {
                ASAPPLog.w(TAG, "Returning null eventImage. json, customerId, and companyId are required.")
                return null
            }

            // make sure all required params are present
            val fileBucket = json.optString("FileBucket")
            val fileSecret = json.optString("FileSecret")
            val mimeType = json.optString("MimeType")
            // optInt defaults to 0, so a missing dimension fails the positive-size check.
            val width = json.optInt("PicWidth", 0)
            val height = json.optInt("PicHeight", 0)
            if (fileBucket == null || fileBucket.isBlank()
                    || fileSecret == null || fileSecret.isBlank()
                    || width <= 0 || height <= 0) {
                ASAPPLog.w(TAG, "Missing parameters for ASAPPChatMessageImage: " +
                        "fileBucket=" + fileBucket +
                        ", fileSecret=" + fileSecret +
                        ", mimeType=" + mimeType +
                        ", width=" + width +
                        ", height=" + height)
                return null
            }
            // customerId and companyId are passed through unchecked, and a missing MimeType
            // arrives as an empty string, which produces a "jpg" extension.
            return ASAPPChatMessageImage(fileBucket, fileSecret, mimeType, customerId, companyId, width, height)
        }
    }
}
