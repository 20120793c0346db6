/*
 * Suspend lambda that writes one boolean into DataStore preferences under SettingsKeys.ENABLED.
 * create copies the captured flag into a fresh instance and stores the MutablePreferences argument
 * in preferences. invoke then runs invokeSuspend at once, which sets the key and finishes without
 * suspending.
 */
package unnamed;

import androidx.datastore.preferences.core.MutablePreferences;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public final class BooleanPreferenceUpdate extends SuspendLambdaBase implements Function2 {
    /**
     * Set only by create; holds the MutablePreferences that invokeSuspend writes to.
     */
    public Object preferences;
    public final boolean enabled;

    public BooleanPreferenceUpdate(boolean enabled, Continuation continuation) {
        super(2, continuation);
        this.enabled = enabled;
    }

    @Override // unnamed.SuspendLambdaBase
    public final Continuation create(Object obj, Continuation continuation) {
        BooleanPreferenceUpdate booleanPreferenceUpdate = new BooleanPreferenceUpdate(this.enabled, continuation);
        booleanPreferenceUpdate.preferences = obj;
        return booleanPreferenceUpdate;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        BooleanPreferenceUpdate booleanPreferenceUpdate = (BooleanPreferenceUpdate) create((MutablePreferences) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        // The result of invokeSuspend is dropped, so invoke returns Unit.
        booleanPreferenceUpdate.invokeSuspend(unit);
        return unit;
    }

    @Override // unnamed.SuspendLambdaBase
    public final Object invokeSuspend(Object obj) {
        MutablePreferences mutablePreferences = (MutablePreferences) this.preferences;
        // A failed resume result is rethrown here, before the key is written.
        ResultUtils.throwOnFailure(obj);
        mutablePreferences.set(SettingsKeys.ENABLED, Boolean.valueOf(this.enabled));
        return Unit.INSTANCE;
    }
}
