/*
 * Resolves the main coroutine dispatcher once, while the class loads. A single built-in dispatcher
 * factory is collected into a list, and the first one found is taken. If a factory exists and the
 * main Looper is available, dispatcher wraps a handler for that Looper; in every other case
 * ComposeErrors.fail is called with a message, and dispatcher is left null.
 */
package unnamed;

import android.os.Looper;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public abstract class MainDispatcherLoader {

    public static final HandlerDispatcher dispatcher;

    static {
        Object factory = null;
        String str = null;
        try {
            // A SecurityException from the property lookup is ignored, leaving str null.
            str = System.getProperty("kotlinx.coroutines.fast.service.loader");
        } catch (SecurityException unused) {
        }
        if (str != null) {
            Boolean.parseBoolean(str);
        }
        Iterator iterator;
        try {
            iterator = Arrays.asList(new DispatcherFactory[]{new DispatcherFactory()}).iterator();
        } catch (Throwable th) {
            // Any failure while building the factory list is rethrown as
            // ServiceConfigurationError, keeping the original throwable as its cause.
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
        IterableSource source = new IterableSource(iterator, 3);
        Iterator it = FlowUtils.toList(new SequenceWrapper(source)).iterator();
        // Take the first factory and walk the rest of them.
        if (it.hasNext()) {
            factory = it.next();
            if (it.hasNext()) {
                ((DispatcherFactory) factory).getClass();
                do {
                    ((DispatcherFactory) it.next()).getClass();
                } while (it.hasNext());
            }
        }
        HandlerDispatcher handlerDispatcher = null;
        if (factory != null) {
            // The factory itself is never used to create the dispatcher; it only decides whether
            // the main Looper is looked up at all.
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                handlerDispatcher = new HandlerDispatcher(LooperHandlers.forLooper(mainLooper));
            } else {
                ComposeErrors.fail("The main looper is not available");
            }
        } else {
            ComposeErrors.fail("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
        }
        dispatcher = handlerDispatcher;
    }

}
