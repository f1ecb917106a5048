/*
 * Declares an empty class with no members, state or behavior.
 */
package kotlin.a21aux

class b {

}
