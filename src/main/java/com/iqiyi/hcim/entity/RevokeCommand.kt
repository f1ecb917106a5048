/*
 * Describes a revoked message, identified by a message id or by a numeric store id. Each
 * constructor sets one identifier, and chained setters can add the other. The parcel round-trip
 * writes the store id and then the message id after the base fields. fill builds a command from a
 * JSON "revoke" object.
 */
package com.iqiyi.hcim.entity

import android.os.Parcel
import android.os.Parcelable

import com.iqiyi.hcim.utils.L

import org.json.JSONObject

class RevokeCommand : BaseCommand {


    /**
     * 被撤回的消息 Id
     */
    var revokeMessageId: String? = null
        private set

    /**
     * 被撤回的消息 C2C/S2CNEW 的自增 storeId
     */
    var revokeStoreId: Long? = null
        private set

    /**
     * The base receives an empty string; only the message id is set here.
     */
    constructor(messageId: String?) : super("") {
        revokeMessageId = messageId
    }

    constructor(storeId: Long) : super("") {
        revokeStoreId = storeId
    }

    fun setRevokeMessageId(revokeMessageId: String?): RevokeCommand {
        this.revokeMessageId = revokeMessageId
        return this
    }

    fun setRevokeStoreId(revokeStoreId: Long): RevokeCommand {
        this.revokeStoreId = revokeStoreId
        return this
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // A null store id is written as -1, because a primitive long has no null value.
        dest.writeLong(revokeStoreId ?: -1)
        dest.writeString(revokeMessageId)
    }

    private constructor(parcel: Parcel) : super(parcel){
        val storeId = parcel.readLong()
        // Reads in the same order as writeToParcel. Any negative value, including the -1 sentinel,
        // comes back as null.
        revokeStoreId = if (storeId < 0) null else storeId
        revokeMessageId = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<RevokeCommand> =
            object : Parcelable.Creator<RevokeCommand> {
                override fun createFromParcel(source: Parcel): RevokeCommand {
                    return RevokeCommand(source)
                }

                override fun newArray(size: Int): Array<RevokeCommand?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Treats the value as an index into the enum constants, so a missing "privacy" (optInt
         * gives 0) maps to the first constant. A value at or past the size gives null.
         */
        private fun convert(value: Int): BaseMessage.PrivacyType? {
            val values = BaseMessage.PrivacyType.values()
            return if (value >= values.size) null else values[value]
        }

        @JvmStatic
        fun fill(json: JSONObject): RevokeCommand? {
            try {
                val data = json.optJSONObject("revoke") ?: return null
                val privacyValue = data.optInt("privacy")
                val from = data.optString("from")
                val messageId = data.optString("messageId")
                // optString returns "" for a missing key, so the command is rejected when it has
                // no message id.
                if (messageId.isEmpty()) {
                    return null
                }
                val groupId: String
                var to = ""
                // With groupId set, both to and groupId take it, so {"groupId":123} gives "123"
                // for each. With only userId set, to takes the user id and groupId is "". With
                // neither, both are "".
                if (!data.isNull("groupId")) {
                    groupId = data.optLong("groupId").toString()
                    to = groupId
                } else if (!data.isNull("userId")) {
                    to = data.optLong("userId").toString()
                    groupId = ""
                } else {
                    groupId = to
                }
                return RevokeCommand(messageId)
                    .setFrom(from)
                    .setTo(to)
                    .setGroupId(groupId)
                    .setPrivacyType(convert(privacyValue))
            } catch (e: Exception) {
                // Any parsing failure is logged, and null is returned.
                L.w("RevokeCommand", "fill", e)
            }
            return null
        }
    }
}
