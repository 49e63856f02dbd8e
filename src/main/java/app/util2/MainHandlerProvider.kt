package app.util2

import android.os.Handler
import android.os.Looper

// Supplies a Handler bound to the main looper.
object MainHandlerProvider : () -> Handler { override fun invoke(): Handler = Handler(Looper.getMainLooper()) }
