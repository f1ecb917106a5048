/*
 * Open base class holding an optional msg string, which defaults to null.
 */
package unnamed

open class BaseBean2(open val msg: String? = null)
