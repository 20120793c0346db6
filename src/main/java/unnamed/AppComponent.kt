/*
 * Holds the app's one ButtonActions behind two suppliers and finds it from any Context.
 * ApplicationContexts.resolve reaches the component through the Application, and EntryPointLookup
 * casts it to the entry point asked for. A context whose Application is not an Owner, or a
 * component that lacks the requested interface, ends in ClassCastException.
 */
package unnamed

import android.content.Context
import java.util.function.Supplier

/** The tap feedback the island's buttons and taps give. */
interface TapFeedback {
    fun perform()
}

/** Entry point that hands out the [TapFeedback]. */
interface TapFeedbackEntryPoint

/** Entry point that hands out the [ButtonActions]. */
interface ButtonActionsEntryPoint

/**
 * The app's object graph, made once by the Application class (an [Owner]) and read through
 * [ApplicationContexts] and [EntryPointLookup].
 */
class AppComponent(context: Context) : TapFeedbackEntryPoint, ButtonActionsEntryPoint {
    /** An Application that holds the app's one component. */
    interface Owner {
        val component: AppComponent
    }

    /**
     * Created on the first read of either supplier, so both suppliers hand out the same instance.
     */
    private val buttonActions by lazy { ButtonActions(context.applicationContext ?: context) }

    @JvmField
    val buttonActionsProvider: Supplier<ButtonActions> = Supplier { buttonActions }

    @JvmField
    val tapFeedbackProvider: Supplier<TapFeedback> = Supplier { buttonActions }
}

/** Finds the app's component from any context. */
object ApplicationContexts {
    /** The component the context's Application holds. */
    @JvmStatic
    fun resolve(context: Context): Any = ((context.applicationContext ?: context) as AppComponent.Owner).component
}

/** Reads an entry point off a component. */
object EntryPointLookup {
    /** The component itself, checked to implement the entry point [type]. */
    @JvmStatic
    fun <T> get(component: Any, type: Class<T>): T = type.cast(component)
}
