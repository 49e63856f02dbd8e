package navigation.lambda

import androidx.navigation.NavOptionsBuilder

object NavOptionsInitializer : (NavOptionsBuilder) -> Unit  {
    override fun invoke(builder: NavOptionsBuilder) {
        // Only launchSingleTop is set. Every other builder option keeps its value.
        builder.launchSingleTop = true
    }
}
