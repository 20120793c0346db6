/*
 * Hands the Compose UI layout-node factory and property setters to Java callers in shapes they can
 * call directly. The factory is wrapped as a ComposeAction. Each setter is recast to a Function2
 * that takes the node as Object. NodeUpdater and NodeKeyHashUpdater fetch the setters from
 * Companion_2 and pass them to Updater.set_impl_2.
 */
package unnamed;

import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * The layout node's factory and setters, as the hand-emitted layouts read them from the library's
 * {@code ComposeUiNode.Companion} (internal to Kotlin callers, so they are handed on from Java).
 */
public final class ComposeUiNode {
    /**
     * A single shared instance; the private constructor below means the outer class is never
     * instantiated.
     */
    public static final Companion Companion_2 = new Companion();

    private ComposeUiNode() {
    }

    /** The node factory and the setters the composer applies to a new or reused node. */
    public static final class Companion {
        /**
         * Read once per Companion instance; every getter below draws from this field.
         */
        private final androidx.compose.ui.node.ComposeUiNode.Companion nodes = androidx.compose.ui.node.ComposeUiNode.Companion;

        /** Creates a layout node; used with {@code Composer.createNode}. */
        @SuppressWarnings({"rawtypes", "unchecked"})
        public ComposeAction getConstructor() {
            // The library factory is fetched once. Each invoke of the returned action calls it
            // again and yields a new node.
            final Function0 factory = nodes.getConstructor();
            return new ComposeAction() {
                @Override
                public Object invoke() {
                    return factory.invoke();
                }
            };
        }

        @SuppressWarnings("unchecked")
        public Function2<Object, MeasurePolicy, Unit> getSetMeasurePolicy() {
            // The cast goes through a wildcard Function2 because Java rejects a direct cast
            // between differently parameterised Function2 types. Erasure means no check happens at
            // runtime.
            return (Function2<Object, MeasurePolicy, Unit>) (Function2<?, ?, ?>) nodes.getSetMeasurePolicy();
        }

        @SuppressWarnings("unchecked")
        public Function2<Object, CompositionLocalMap, Unit> getSetResolvedCompositionLocals() {
            return (Function2<Object, CompositionLocalMap, Unit>) (Function2<?, ?, ?>) nodes.getSetResolvedCompositionLocals();
        }

        @SuppressWarnings("unchecked")
        public Function2<Object, Integer, Unit> getSetCompositeKeyHash() {
            // Integer matches the boxed Int that NodeKeyHashUpdater passes through set_impl_2.
            return (Function2<Object, Integer, Unit>) (Function2<?, ?, ?>) nodes.getSetCompositeKeyHash();
        }

        @SuppressWarnings("unchecked")
        public Function2<Object, Modifier, Unit> getSetModifier() {
            return (Function2<Object, Modifier, Unit>) (Function2<?, ?, ?>) nodes.getSetModifier();
        }
    }
}
