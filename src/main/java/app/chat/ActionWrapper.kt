/*
 * Wraps a callback as a function value; invoke runs it once, and every kind, listed or not, takes
 * the same path.
 */
package app.chat

class ActionWrapper(
    private val kind: Int,
    private val callback: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        when(kind) {
            0 -> {
                callback()
            }
            1 -> {
                callback()
            }
            2 -> {
                callback()
            }
            else -> {
                callback()
            }
        }
    }
}
