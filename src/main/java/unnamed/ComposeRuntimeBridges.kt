/*
 * Exposes Compose runtime and UI-node operations as static and extension functions that take the
 * Composer as an ordinary argument. Composable work starts through composeWith, which calls a
 * composable lambda in its runtime form of (composer, changed flags). Node properties are written
 * through Updater.set_impl_2. NodeUpdater uses it to push the measure policy and composition
 * locals. NodeKeyHashUpdater uses it to push the key hash, then hands back the modifier setter for
 * the caller to apply last. Each write reads and replaces the composer's next remembered slot, so
 * these calls must come in the same order on every composition.
 */
package unnamed

import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.currentCompositeKeyHashCode
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materialize

/*
 * Compose runtime entry points under the JVM names that the hand-emitted `$composer` code calls.
 * Each member hands on to the real runtime; the composer is always passed explicitly, so Java and
 * non-composable Kotlin can call them alike.
 */

/**
 * Runs [content] in the composition of [composer], the way generated code calls a composable
 * lambda: a composable lambda is a function of (composer, changed flags) at runtime.
 */
@Suppress("UNCHECKED_CAST")
fun <R> composeWith(composer: Composer, content: @Composable () -> R): R =
    (content as (Composer, Int) -> R)(composer, 0)

/**
 * [lambda] (a ComposableLambda from `composableLambdaInstance`/`rememberComposableLambda`, or a
 * ComposeFunction3) as the composable function type [T]. A Kotlin `as` to a function type checks
 * the arity Kotlin sees, and a ComposableLambda counts as arity 2 (it implements Function2 first),
 * so `x as @Composable RowScope.() -> Unit` throws; this unchecked cast does not.
 */
@Suppress("UNCHECKED_CAST")
fun <T> asComposable(lambda: Any): T = lambda as T

/** The composite key of the current position and the applier check of node-emitting code. */
object ComposablesKt {
    /**
     * The changed flags are not read. The key hash can only be read inside a composition, so it is
     * read by running a one-line composable in composer through composeWith.
     */
    @JvmStatic
    fun getCurrentCompositeKeyHashCode(composer: Composer, changed: Int): Long = composeWith(composer) { currentCompositeKeyHashCode }

    /** What the runtime does when a node is emitted without an applier. */
    @JvmStatic
    fun invalidApplier(): Unit = throw IllegalStateException("Invalid applier")
}

/** Resolves the composed parts of a modifier in the current composition. */
object ComposedModifierKt {
    /**
     * Expands composed and CompositionLocal-reading modifier elements against this composer. The
     * result therefore depends on the position in the composition where this is called.
     */
    @JvmStatic
    fun materializeModifier(composer: Composer, modifier: Modifier): Modifier = composer.materialize(modifier)
}

/** The node updater of `ComposeNode`: writes a value to the node only when it changed. */
object Updater {
    /**
     * At runtime an Updater is the composer itself, so constructing one returns the composer
     * unchanged.
     */
    @JvmStatic
    fun constructor_impl(composer: Composer): Composer = composer

    /**
     * Writes value through block only when needed. The previous value lives in the composer's
     * remembered slot for this position.
     */
    @JvmStatic
    fun <T, V> set_impl_2(composer: Composer, value: V, block: (T, V) -> Unit) {
        // While inserting a new node the write always happens; otherwise it happens only when the
        // stored value is not equal to the new one. Example: recomposing with key hash 4 after 4
        // skips block, while 5 after 4 stores 5 and applies block.
        if (composer.inserting || composer.rememberedValue() != value) {
            // The value is stored before the apply, so the next composition compares against what
            // this pass wrote.
            composer.updateRememberedValue(value)
            // composer.apply records block(node, value) to run against the current node when the
            // composition's changes are applied, not at this moment.
            composer.apply<V, T>(value, block)
        }
    }
}

/** Writes the measure policy and the resolved composition locals to the node being emitted. */
object NodeUpdater {
    @JvmStatic
    fun setMeasurePolicyAndLocals(
        nodes: ComposeUiNode.Companion,
        composer: Composer,
        policy: MeasurePolicy,
        localsComposer: Composer,
        locals: CompositionLocalMap,
    ) {
        // The policy goes through composer and the locals through localsComposer. Each call
        // consumes one remembered slot, so the policy must be written before the locals on every
        // pass.
        Updater.set_impl_2(composer, policy, nodes.getSetMeasurePolicy())
        Updater.set_impl_2(localsComposer, locals, nodes.getSetResolvedCompositionLocals())
    }
}

/**
 * Writes the composite key hash to the node being emitted and returns the modifier setter, which
 * the caller applies next through [Updater.set_impl_2].
 */
object NodeKeyHashUpdater {
    @JvmStatic
    fun updateKeyHash(nodes: ComposeUiNode.Companion, composer: Composer, keyHash: Int, modifierComposer: Composer): (Any?, Modifier) -> Unit {
        // keyHash is boxed to Integer here, matching the setter's Object-and-Integer shape.
        Updater.set_impl_2(composer, keyHash, nodes.getSetCompositeKeyHash())
        return nodes.getSetModifier()
    }
}

/** The composer's state under its getter names. */
fun Composer.getApplier(): Applier<*> = applier

fun Composer.getInserting(): Boolean = inserting

fun Composer.getCurrentCompositionLocalMap(): CompositionLocalMap = currentCompositionLocalMap

/** `Composer.Companion` as generated code names it, and its empty-slot marker. */
val Composer.Companion.Companion_2: Composer.Companion get() = this

/**
 * Empty marks a slot that was never written. Comparing rememberedValue against it tells a caller
 * that its remember block has to run.
 */
fun Composer.Companion.getEmpty(): Any = Empty
