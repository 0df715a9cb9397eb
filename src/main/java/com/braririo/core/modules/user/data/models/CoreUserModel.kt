/*
 * Maps the backend's user JSON onto a Room row. Each Gson-named field is also a column of `users`,
 * so one object both parses and persists. Every field starts at 0 or an empty string, and Gson
 * keeps that value when the JSON lacks the key.
 */
package com.braririo.core.modules.user.data.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.braririo.core.app.data.models.CoreBaseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The signed-in user as the backend sends it; the `users` table keeps it while the session lasts.
 */
@Entity(tableName = "users")
class CoreUserModel : CoreBaseModel() {

    /**
     * The key of `users`, so two users with the same id are the same row.
     */
    @PrimaryKey
    @Expose
    @SerializedName("id")
    var id: Int = 0

    @Expose
    @SerializedName("name")
    var name: String = ""

    @Expose
    @SerializedName("surname")
    var surname: String = ""

    @Expose
    @SerializedName("email")
    var email: String = ""

    @Expose
    @SerializedName("prefix")
    var prefix: String = ""

    @Expose
    @SerializedName("phone")
    var phone: String = ""

    @Expose
    @SerializedName("country")
    var country: String = ""

    @Expose
    @SerializedName("city")
    var city: String = ""

    @Expose
    @SerializedName("token")
    var token: String = ""
}
