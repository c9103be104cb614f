/*
 * Describes a file to upload, given as a Uri or as bytes, with optional dimensions.
 */
package com.dradalin.chatsdk.repository

import android.net.Uri

class UploadFileData(
    val filePath: Uri?,
    val byteArray: ByteArray?,
    val mimeType: String?,
    val width: Int? = null,
    val height: Int? = null
)
