/*
 * Builds a table section from JSON: an optional header and a list of row components, each parsed
 * by Component.fromJSON with no parent and the given container.
 */
package com.dradalin.chatsdk.srs

import com.dradalin.chatsdk.components.Component
import org.json.JSONObject

class ASAPPTableSection private constructor(val header: Component?, val rows: List<Component>) {

    companion object {
        fun fromJSON(jsonObject: JSONObject?, container: SRSComponentData): ASAPPTableSection? {
            if (jsonObject == null) {
                return null
            }

            val header = Component.fromJSON(jsonObject.optJSONObject("header"), null, container)

            val rows = ArrayList<Component>()
            val rowsArray = jsonObject.optJSONArray("rows")

            // With no "rows" array the result is null, even if a header was parsed.
            rowsArray?.let {
                // Rows that fail to parse are skipped, not kept as gaps.
                for (row in 0 until rowsArray.length()) {
                    val childComponent = Component.fromJSON(rowsArray.optJSONObject(row), null, container)
                    if (childComponent != null) {
                        rows.add(childComponent)
                    }
                }

                // A section needs a header or at least one row; otherwise null is returned.
                if (header != null || rows.isNotEmpty()) {
                    return ASAPPTableSection(header, rows)
                }
            }
            return null
        }
    }
}
