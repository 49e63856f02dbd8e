/*
 * A stateless zero-argument function that returns null on every call.
 */
package app.compose

internal object NullSupplier : () -> Any? {
    override fun invoke(): Any? = null
}
