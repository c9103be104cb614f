/*
 * Signals a successful file upload and holds the upload data, which may be null.
 */
package com.dradalin.chatsdk.repository.event

import com.dradalin.chatsdk.repository.UploadFileData

internal class FileMessageUploadSuccess(
    val fileData: UploadFileData?
) : ChatRepositoryBaseEvent()
