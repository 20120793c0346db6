package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A no-argument action that Java classes implement with {@code Object invoke()}. Its bound makes Kotlin read
 * a raw implementer as a {@code () -> Unit}, so it can be passed as an {@code onClick}.
 */
public interface ComposeAction<R extends Unit> extends Function0<R> {
}
