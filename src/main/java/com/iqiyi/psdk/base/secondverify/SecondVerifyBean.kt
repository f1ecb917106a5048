/*
 * Immutable value holding uid, uidEnc and phone for second verification. It is compared and hashed
 * field by field, with null fields allowed.
 */
package com.iqiyi.psdk.base.secondverify

class SecondVerifyBean(
    private val uid: String?,
    private val uidEnc: String?,
    private val phone: String?
) {


    fun getPhone(): String? {
        return phone
    }

    fun getUidEnc(): String? {
        return uidEnc
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SecondVerifyBean) return false

        if (uid != other.uid) return false
        if (uidEnc != other.uidEnc) return false
        if (phone != other.phone) return false

        return true
    }

    /**
     * Folds the three fields with the usual 31 multiplier, counting null as 0, so beans that are
     * equal under equals get equal hashes.
     */
    override fun hashCode(): Int {
        var result = uid?.hashCode() ?: 0
        result = 31 * result + (uidEnc?.hashCode() ?: 0)
        result = 31 * result + (phone?.hashCode() ?: 0)
        return result
    }

    /**
     * The text includes all three values, phone among them.
     */
    override fun toString(): String {
        return "PsdkLoginSecondVerifyBean(uid=$uid, uidEnc=$uidEnc, phone=$phone)"
    }


}
