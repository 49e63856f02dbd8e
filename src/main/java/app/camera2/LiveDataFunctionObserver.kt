/*
 * Wraps a plain function as a LiveData Observer whose equality and hash follow the wrapped
 * function, so a second wrapper around the same function matches one already registered, for
 * example in removeObserver.
 */
package app.camera2

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class LiveDataFunctionObserver(
    val function: (Any?) -> Unit,
    private val mode: Int,
) : Observer<Any?>, FunctionAdapter {
    constructor(function: (Any?) -> Unit) : this(function, 2)

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun onChanged(value: Any?) {
        function(value)
    }
}
