/*
 * Wraps a flow for one of the two settings steps, chosen by constructor. One step catches
 * DataStore read failures with PressSettingsHandler. The other maps each upstream value through
 * SettingsCollector type 3 into the new flow's collector.
 */
package unnamed

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

/**
 * The two steps of the settings flow: the DataStore data with a catch handler, then that flow mapped
 * to validated [AppSettings] by [SettingsCollector] type 3.
 */
class TransformedFlow private constructor(private val flow: Flow<Any?>) : Flow<AppSettings> {

    /** [upstream] with read failures handed to [handler]. */
    @Suppress("UNCHECKED_CAST")
    constructor(upstream: Flow<Preferences>, handler: PressSettingsHandler) :
        this(upstream.catch(handler as suspend FlowCollector<Preferences>.(Throwable) -> Unit))

    /** [upstream]'s preferences mapped to settings, validated against [owner] (the mapping step, kind 2). */
    constructor(kind: Int, upstream: Flow<*>, owner: SmartIslandSettingsRepository) :
        this(flow { upstream.collect(SettingsCollector(3, this, owner)) })

    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<AppSettings>) {
        // Both inner flows are cold, so each collector restarts the upstream.
        flow.collect(collector as FlowCollector<Any?>)
    }
}
