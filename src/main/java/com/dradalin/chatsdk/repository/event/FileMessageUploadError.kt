/*
 * Signals a failed file upload and holds the upload data, which may be null.
 */
package com.dradalin.chatsdk.repository.event

import com.dradalin.chatsdk.repository.UploadFileData

internal class FileMessageUploadError(
    val fileData: UploadFileData?
) : ChatRepositoryBaseEvent()
