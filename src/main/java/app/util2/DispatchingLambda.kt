package app.util2

import androidx.lifecycle.SavedStateHandleSupport
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavController
import androidx.navigation.NavInflater
import androidx.window.core.Version
import com.google.accompanist.drawablepainter.DrawablePainter
import com.google.accompanist.drawablepainter.`DrawablePainter$callback$2$1`
import java.math.BigInteger

// Shared initializer lambda; `kind` selects which value is built from `receiver`.
class DispatchingLambda(val receiver: Any, val kind: Int) : () -> Any {
    /**
     * Any kind other than 0, 1 or 2 casts receiver to Version and packs a, b, c as a·2^64 + b·2^32
     * + c; 1, 2, 3 gives 18446744082299486211.
     */
    override fun invoke(): Any = when (kind) {
        0 -> `DrawablePainter$callback$2$1`(receiver as DrawablePainter)
        1 -> { val b = receiver as NavController; NavInflater(b.a, b.w) }
        2 -> SavedStateHandleSupport.c(receiver as ViewModelStoreOwner)
        else -> { val b = receiver as Version; (BigInteger.valueOf(b.a.toLong()).shiftLeft(32).or(BigInteger.valueOf(b.b.toLong()))).shiftLeft(32).or(BigInteger.valueOf(b.c.toLong())) }
    }
}
