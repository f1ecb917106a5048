/*
 * Subclass of PlatformImplementations that passes suppressed-exception handling straight to
 * Throwable's own methods and returns the suppressed array as a list.
 */
package kotlin.internal.a21aux

import kotlin.internal.PlatformImplementations

open  class a  : PlatformImplementations(){
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
    override fun getSuppressed(exception: Throwable): List<Throwable> {
        return exception.getSuppressed().asList()
    }
}
