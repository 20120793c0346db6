package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Composable-singleton contents that the Java lambdas pass to buttons. */
object ComposableLambdas {
    /** Label of the RGB colour picker's confirm TextButton (MultiLambda kind 1). */
    @JvmField
    val textButtonContent: @Composable RowScope.() -> Unit = { Text("Apply") }
}
