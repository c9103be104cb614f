/*
 * Describes one client's identifying metadata, stored as a row of meta_table through Room and
 * converted to and from JSON through Moshi. The id and externalId fields are marked transient, so
 * they live only in the database and are left out of JSON; an id of 0 lets Room generate the key
 * on insert.
 */
package com.dradalin.metrics.persistence

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.Query
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.reactivex.Single

/**
 * data object for storing the Metrics info in the database for persistence.
 */
@Entity(tableName = "meta_table")
@JsonClass(generateAdapter = true)
data class Meta(
        @ColumnInfo(name = "client_id")  @Json(name = "client_id") val clientId: String,
        @ColumnInfo(name = "client_type")  @Json(name = "client_type") val clientType: String,
        @ColumnInfo(name = "client_version")  @Json(name = "client_version") val clientVersion: String,
        @ColumnInfo(name = "client_device")  @Json(name = "client_device") val clientDevice: String,
        @ColumnInfo(name = "company_marker")  @Json(name = "company_marker") val companyMarker: String,
        @ColumnInfo(name = "region_code")  @Json(name = "region_code") val regionCode: String,
        @ColumnInfo(name = "user_agent")  @Json(name = "user_agent") val userAgent: String,
        @ColumnInfo(name = "user_session_id")  @Json(name = "user_session_id") val userSessionId: String?,
        @PrimaryKey(autoGenerate = true) @Transient var id: Long = 0,
        @ColumnInfo(name = "external_id") @Transient  var externalId: String = ""
)  {

    @Dao
    interface MetaDao : BaseDao<Meta> {
        /**
         * Room's Single fails with an EmptyResultSetException when no row has this external id.
         */
        @Query("select * from meta_table where external_id = :externalId")
        fun get(externalId: String): Single<Meta>

        /**
         * Deletes up to n rows, chosen by the subquery's LIMIT; n of 0 deletes none, and in SQLite
         * a negative n removes every row.
         */
        @Query("""DELETE FROM meta_table WHERE id IN (SELECT id FROM meta_table LIMIT :n)""")
        fun removeFirst(n: Long)
    }

}
