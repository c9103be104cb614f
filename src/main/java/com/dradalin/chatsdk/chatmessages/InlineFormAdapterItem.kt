/*
 * Adapter item wrapping the SRS component data that an inline form row renders.
 */
package com.dradalin.chatsdk.chatmessages

import com.dradalin.chatsdk.srs.SRSComponentData

class InlineFormAdapterItem(val srsComponentData: SRSComponentData) : ChatAdapterItem() {
}
