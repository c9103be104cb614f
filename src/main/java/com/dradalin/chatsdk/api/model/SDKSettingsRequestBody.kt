package com.dradalin.chatsdk.api.model

/**
 * The settings request carries only CtxParams with the company id.
 */
internal class SDKSettingsRequestBody(companyId: Long) : BaseRequestBody(companyId)
