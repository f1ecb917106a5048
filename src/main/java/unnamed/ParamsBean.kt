/*
 * Response data with optional code, msg, token and status plus a mutable extra field, all null by
 * default.
 */
package unnamed

open class ParamsBean(val code: Int? = null, override val msg: String? = null, val token: String? = null, val status: Int? = null, var extra: String? = null) : BaseBean2(msg)
