/*
 * One ComposeFunction3 class stands in for several three-argument callbacks, and its kind field
 * picks the branch that runs. Kinds 1, 4 and 6 take a cause, a value and a context: kind 1 passes
 * the cause to a CompletionHandler, kind 4 clears an OwnedMutex's state and releases it, and kind
 * 6 releases a Semaphore. Kind 7 is a composable body that builds a panel with a padded column, a
 * title, four rows of two elevated buttons and a full-width outlined button. Every node it opens
 * is closed with endNode in reverse order. Each button's click handler is remembered per
 * ButtonActions instance. The file-level opt-in lets this code call Compose runtime members marked
 * InternalComposeApi.
 */
@file:OptIn(InternalComposeApi::class)

package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp

import com.agupta07505.smartisland.R
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletionHandler
import kotlinx.coroutines.sync.Semaphore

/* One class for several three-argument lambdas; [kind] selects which body runs on [captured]. */
class ComposeSwitchLambda(
    @JvmField val captured: Any?,
    @JvmField val kind: Int,
) : ComposeFunction3 {

    /**
     * Only owner is kept, stored as captured. The kind is fixed at 4, so invoke runs the branch
     * that clears the mutex state and releases it.
     */
    constructor(owner: OwnedMutex, waiter: CancellableContinuation<Unit>) : this(owner, 4)

    /**
     * Every branch, including the fall-through, returns Unit. The three arguments are untyped and
     * each branch casts them itself, so an argument of the wrong type throws ClassCastException at
     * its cast before any side effect runs.
     */
    override fun invoke(first: Any?, second: Any?, third: Any?): Any {
        // Kinds other than 1, 4, 6 and 7 reach the else branch and do nothing, so an unknown kind
        // is silently ignored rather than rejected.
        return when (this.kind) {
            1 -> {
                // Only the cause reaches the handler. The nullable cast lets a null cause through,
                // and the handler is invoked with null in that case.
                val handler = this.captured as CompletionHandler
                val cause = first as Throwable?
                val context = third as CoroutineContext?
                handler.invoke(cause)
                Unit
            }
            // The cause, result and context are cast but never read. The mutex is released whether
            // the callback reports a failure or a normal completion.
            4 -> {
                val ownedMutex = this.captured as OwnedMutex
                val cause = first as Throwable?
                val result = second as Unit?
                val context = third as CoroutineContext?
                OwnedMutex.stateUpdater.set(ownedMutex, null)
                // The owner slot has already been cleared through stateUpdater on the line above,
                // and release is then called with a null owner to match. Keep this order, clear
                // and then release.
                ownedMutex.release(null)
                Unit
            }
            6 -> {
                // One permit is released on every call, whatever the cause. Invoking this lambda
                // twice releases two permits.
                val releasable = this.captured as Semaphore
                val cause = first as Throwable?
                val result = second as Unit?
                val context = third as CoroutineContext?
                releasable.release()
                Unit
            }
            7 -> {
                // The same ButtonActions instance is captured by all nine QuickTestClick handlers
                // built below. Its identity is what decides whether those handlers are rebuilt.
                val actions = this.captured as ButtonActions
                val columnScope = first as ColumnScope
                val composer = second as Composer
                val changed = third as Int
                // Worked example: the no-argument invoke passes changed = 0. Then 0 and 0x11 is 0,
                // which is not 16, so the first argument is true and the body runs. With changed =
                // 16, the masked value equals 16, so the first argument is false and the low bit
                // passed is 0. The composer then decides whether it may skip to the else branch.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Tracing is only started when a trace is in progress. The matching
                    // traceEventEnd near the end of this branch is guarded by the same check.
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -738438368,
                            changed,
                            -1,
                            "com.example.smartisland.ui.SmartIslandHomeScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SmartIslandHomeScreen.kt:418)"
                        )
                    }
                    // This base modifier is reused as the starting point for every padding, width
                    // and weight modifier in this branch.
                    val companion = Modifier.Companion_2
                    val modifier = PaddingKt.padding_3ABfNKs(companion, Dp.constructor_impl(20.0f))
                    val arrangement = Arrangement.INSTANCE
                    val top = arrangement.getTop()
                    val alignment = Alignment.Companion_2
                    // The outer column stacks its children from the top and aligns them to the
                    // start edge. Its only modifier is the 20 dp padding built above.
                    val policy = ColumnKt.columnMeasurePolicy(top, alignment.getStart(), composer, 0)
                    // The key hash, the composition locals and the materialized modifier are all
                    // read from the composer before the node is opened. They are then written onto
                    // that node through the updater.
                    val hashCode = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val localMap = composer.getCurrentCompositionLocalMap()
                    val modifier1 = ComposedModifierKt.materializeModifier(composer, modifier)
                    val nodeCompanion = ComposeUiNode.Companion_2
                    val constructor = nodeCompanion.getConstructor()
                    // An applier must be present before any node can be created or reused.
                    // invalidApplier is called when it is missing.
                    if (composer.getApplier() == null) {
                        ComposablesKt.invalidApplier()
                    }
                    // This opens the outer column node, which stays open until the last endNode in
                    // this branch. Every node opened after it must be closed first.
                    composer.startReusableNode()
                    // On first composition the composer is inserting, so a new layout node is
                    // built from the constructor. On later passes the existing node is reused with
                    // useNode.
                    if (composer.getInserting()) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    // The updater wraps the same composer. The measure policy and locals are set
                    // first, and then the modifier is set together with the key hash update.
                    val composer1 = Updater.constructor_impl(composer)
                    NodeUpdater.setMeasurePolicyAndLocals(nodeCompanion, composer1, policy, composer1, localMap)
                    Updater.set_impl_2(composer1, modifier1, NodeKeyHashUpdater.updateKeyHash(nodeCompanion, composer1, hashCode, composer1))
                    // The title text comes from the quick_test_controls string resource. It is
                    // styled with titleMedium, the onSurface colour and bold weight.
                    val title = StringResources_androidKt.stringResource(R.string.quick_test_controls, composer, 0)
                    val theme = MaterialTheme
                    // The same stability value is passed to every typography and colour scheme
                    // lookup in this branch, including the error colour used for the outlined
                    // button.
                    val stable = MaterialTheme.`$stable`
                    val titleMedium = theme.getTypography(composer, stable).getTitleMedium()
                    val onSurface = theme.getColorScheme(composer, stable).getOnSurface_0d7_KjU()
                    val bold = FontWeight.Companion.getBold()
                    // The title gets 12 dp of padding below it, separating it from the button
                    // column. The remaining arguments are left at their defaults.
                    TextKt.Text_Nvy7gAk(
                        title,
                        PaddingKt.`padding_qDBjuR0$default`(companion, 0.0f, 0.0f, 0.0f, Dp.constructor_impl(12.0f), 7, null),
                        onSurface, null, 0L, null, bold, null, 0L,
                        null, null, 0L, 0, false, 0, 0, null, titleMedium, composer, 1572912, 0, 131000
                    )

                    // Column holding the button rows
                    val vertical = arrangement.spacedBy_0680j_4(Dp.constructor_impl(10.0f))
                    val modifier2 = SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null)
                    // The inner column fills the full width and puts 10 dp between its children,
                    // which are the four rows and the outlined button. It is opened with the same
                    // read, check, open and update steps as the outer column.
                    val policy1 = ColumnKt.columnMeasurePolicy(vertical, alignment.getStart(), composer, 6)
                    val hashCode1 = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val localMap1 = composer.getCurrentCompositionLocalMap()
                    val modifier3 = ComposedModifierKt.materializeModifier(composer, modifier2)
                    val constructor1 = nodeCompanion.getConstructor()
                    if (composer.getApplier() == null) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.getInserting()) {
                        composer.createNode(constructor1)
                    } else {
                        composer.useNode()
                    }
                    val composer2 = Updater.constructor_impl(composer)
                    NodeUpdater.setMeasurePolicyAndLocals(nodeCompanion, composer2, policy1, composer2, localMap1)
                    Updater.set_impl_2(composer2, modifier3, NodeKeyHashUpdater.updateKeyHash(nodeCompanion, composer2, hashCode1, composer2))

                    // First row
                    val vertical1 = arrangement.spacedBy_0680j_4(Dp.constructor_impl(10.0f))
                    val modifier4 = SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null)
                    // Despite its name, vertical1 is used here as the row's horizontal
                    // arrangement, spacing the two buttons 10 dp apart. The buttons are aligned to
                    // the top of the row.
                    val policy2 = RowKt.rowMeasurePolicy(vertical1, alignment.getTop(), composer, 6)
                    val hashCode2 = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val localMap2 = composer.getCurrentCompositionLocalMap()
                    val modifier5 = ComposedModifierKt.materializeModifier(composer, modifier4)
                    val constructor2 = nodeCompanion.getConstructor()
                    if (composer.getApplier() == null) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.getInserting()) {
                        composer.createNode(constructor2)
                    } else {
                        composer.useNode()
                    }
                    val composer3 = Updater.constructor_impl(composer)
                    NodeUpdater.setMeasurePolicyAndLocals(nodeCompanion, composer3, policy2, composer3, localMap2)
                    Updater.set_impl_2(composer3, modifier5, NodeKeyHashUpdater.updateKeyHash(nodeCompanion, composer3, hashCode2, composer3))
                    // The weight modifiers on the buttons are built from this shared row scope
                    // instance.
                    val rowInstance = RowScopeInstance.INSTANCE
                    // changedInstance is true when actions is a different object from the one seen
                    // on the previous composition. In that case the remembered handler is
                    // replaced, so a new ButtonActions is never served by a stale handler.
                    val changedInstance = composer.changedInstance(actions)
                    // On first composition this returns the Empty sentinel, which forces the
                    // handler to be created. Each changedInstance call and each remembered read
                    // depends on its position in the composition, so the nine button blocks must
                    // keep their order.
                    var click0 = composer.rememberedValue()
                    if (changedInstance || click0 === Composer.Companion_2.getEmpty()) {
                        // The index given to QuickTestClick selects which action of ButtonActions
                        // runs. Indices 0 to 7 follow the buttons two per row, top to bottom, and
                        // 8 is the outlined button at the bottom.
                        click0 = QuickTestClick(actions, 0)
                        composer.updateRememberedValue(click0)
                    }
                    // Both buttons in a row get weight 1, so each takes half of the row width that
                    // is left after the 10 dp gap. All buttons use a 12 dp rounded shape and take
                    // their content from ButtonContent.
                    ButtonKt.ElevatedButton(
                        click0 as () -> Unit,
                        RowScope.`weight$default`(rowInstance, companion, 1.0f, false, 2, null), false,
                        RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(12.0f)), null, null,
                        null, null, null, ButtonContent.row1Start, composer, 805306368, 500
                    )
                    // This is the same remember-or-rebuild step as for the first button, using
                    // handler index 1 for the right-hand button.
                    val changedInstance1 = composer.changedInstance(actions)
                    var click1 = composer.rememberedValue()
                    if (changedInstance1 || click1 === Composer.Companion_2.getEmpty()) {
                        click1 = QuickTestClick(actions, 1)
                        composer.updateRememberedValue(click1)
                    }
                    ButtonKt.ElevatedButton(
                        click1 as () -> Unit,
                        RowScope.`weight$default`(rowInstance, companion, 1.0f, false, 2, null), false,
                        RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(12.0f)), null, null,
                        null, null, null, ButtonContent.row1End, composer, 805306368, 500
                    )
                    // This closes the first row. The inner column stays open for the rows that
                    // follow.
                    composer.endNode()

                    // Second row
                    val vertical2 = arrangement.spacedBy_0680j_4(Dp.constructor_impl(10.0f))
                    val modifier6 = SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null)
                    // Each remaining row repeats the first row's construction exactly: full width,
                    // 10 dp gap, top alignment, and its own key hash, locals and materialized
                    // modifier.
                    val policy3 = RowKt.rowMeasurePolicy(vertical2, alignment.getTop(), composer, 6)
                    val hashCode3 = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val localMap3 = composer.getCurrentCompositionLocalMap()
                    val modifier7 = ComposedModifierKt.materializeModifier(composer, modifier6)
                    val constructor3 = nodeCompanion.getConstructor()
                    if (composer.getApplier() == null) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.getInserting()) {
                        composer.createNode(constructor3)
                    } else {
                        composer.useNode()
                    }
                    val composer4 = Updater.constructor_impl(composer)
                    NodeUpdater.setMeasurePolicyAndLocals(nodeCompanion, composer4, policy3, composer4, localMap3)
                    Updater.set_impl_2(composer4, modifier7, NodeKeyHashUpdater.updateKeyHash(nodeCompanion, composer4, hashCode3, composer4))
                    val changedInstance2 = composer.changedInstance(actions)
                    var click2 = composer.rememberedValue()
                    if (changedInstance2 || click2 === Composer.Companion_2.getEmpty()) {
                        click2 = QuickTestClick(actions, 2)
                        composer.updateRememberedValue(click2)
                    }
                    ButtonKt.ElevatedButton(
                        click2 as () -> Unit,
                        RowScope.`weight$default`(rowInstance, companion, 1.0f, false, 2, null), false,
                        RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(12.0f)), null, null,
                        null, null, null, ButtonContent.row2Start, composer, 805306368, 500
                    )
                    // The right-hand button of the second row uses handler index 3.
                    val changedInstance3 = composer.changedInstance(actions)
                    var click3 = composer.rememberedValue()
                    if (changedInstance3 || click3 === Composer.Companion_2.getEmpty()) {
                        click3 = QuickTestClick(actions, 3)
                        composer.updateRememberedValue(click3)
                    }
                    ButtonKt.ElevatedButton(
                        click3 as () -> Unit,
                        RowScope.`weight$default`(rowInstance, companion, 1.0f, false, 2, null), false,
                        RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(12.0f)), null, null,
                        null, null, null, ButtonContent.row2End, composer, 805306368, 500
                    )
                    // This closes the second row.
                    composer.endNode()

                    // Third row
                    val vertical3 = arrangement.spacedBy_0680j_4(Dp.constructor_impl(10.0f))
                    val modifier8 = SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null)
                    val policy4 = RowKt.rowMeasurePolicy(vertical3, alignment.getTop(), composer, 6)
                    val hashCode4 = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val localMap4 = composer.getCurrentCompositionLocalMap()
                    val modifier9 = ComposedModifierKt.materializeModifier(composer, modifier8)
                    val constructor4 = nodeCompanion.getConstructor()
                    if (composer.getApplier() == null) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.getInserting()) {
                        composer.createNode(constructor4)
                    } else {
                        composer.useNode()
                    }
                    val composer5 = Updater.constructor_impl(composer)
                    NodeUpdater.setMeasurePolicyAndLocals(nodeCompanion, composer5, policy4, composer5, localMap4)
                    Updater.set_impl_2(composer5, modifier9, NodeKeyHashUpdater.updateKeyHash(nodeCompanion, composer5, hashCode4, composer5))
                    // The third row's buttons use handler indices 4 and 5.
                    val changedInstance4 = composer.changedInstance(actions)
                    var click4 = composer.rememberedValue()
                    if (changedInstance4 || click4 === Composer.Companion_2.getEmpty()) {
                        click4 = QuickTestClick(actions, 4)
                        composer.updateRememberedValue(click4)
                    }
                    ButtonKt.ElevatedButton(
                        click4 as () -> Unit,
                        RowScope.`weight$default`(rowInstance, companion, 1.0f, false, 2, null), false,
                        RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(12.0f)), null, null,
                        null, null, null, ButtonContent.row3Start, composer, 805306368, 500
                    )
                    val changedInstance5 = composer.changedInstance(actions)
                    var click5 = composer.rememberedValue()
                    if (changedInstance5 || click5 === Composer.Companion_2.getEmpty()) {
                        click5 = QuickTestClick(actions, 5)
                        composer.updateRememberedValue(click5)
                    }
                    ButtonKt.ElevatedButton(
                        click5 as () -> Unit,
                        RowScope.`weight$default`(rowInstance, companion, 1.0f, false, 2, null), false,
                        RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(12.0f)), null, null,
                        null, null, null, ButtonContent.row3End, composer, 805306368, 500
                    )
                    // This closes the third row.
                    composer.endNode()

                    // Fourth row
                    val vertical4 = arrangement.spacedBy_0680j_4(Dp.constructor_impl(10.0f))
                    val modifier10 = SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null)
                    val policy5 = RowKt.rowMeasurePolicy(vertical4, alignment.getTop(), composer, 6)
                    val hashCode5 = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val localMap5 = composer.getCurrentCompositionLocalMap()
                    val modifier11 = ComposedModifierKt.materializeModifier(composer, modifier10)
                    val constructor5 = nodeCompanion.getConstructor()
                    if (composer.getApplier() == null) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.getInserting()) {
                        composer.createNode(constructor5)
                    } else {
                        composer.useNode()
                    }
                    val composer6 = Updater.constructor_impl(composer)
                    NodeUpdater.setMeasurePolicyAndLocals(nodeCompanion, composer6, policy5, composer6, localMap5)
                    Updater.set_impl_2(composer6, modifier11, NodeKeyHashUpdater.updateKeyHash(nodeCompanion, composer6, hashCode5, composer6))
                    // The fourth row's buttons use handler indices 6 and 7.
                    val changedInstance6 = composer.changedInstance(actions)
                    var click6 = composer.rememberedValue()
                    if (changedInstance6 || click6 === Composer.Companion_2.getEmpty()) {
                        click6 = QuickTestClick(actions, 6)
                        composer.updateRememberedValue(click6)
                    }
                    ButtonKt.ElevatedButton(
                        click6 as () -> Unit,
                        RowScope.`weight$default`(rowInstance, companion, 1.0f, false, 2, null), false,
                        RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(12.0f)), null, null,
                        null, null, null, ButtonContent.row4Start, composer, 805306368, 500
                    )
                    val changedInstance7 = composer.changedInstance(actions)
                    var click7 = composer.rememberedValue()
                    if (changedInstance7 || click7 === Composer.Companion_2.getEmpty()) {
                        click7 = QuickTestClick(actions, 7)
                        composer.updateRememberedValue(click7)
                    }
                    ButtonKt.ElevatedButton(
                        click7 as () -> Unit,
                        RowScope.`weight$default`(rowInstance, companion, 1.0f, false, 2, null), false,
                        RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(12.0f)), null, null,
                        null, null, null, ButtonContent.row4End, composer, 805306368, 500
                    )
                    // This closes the fourth row. The outlined button that follows is a direct
                    // child of the inner column, not of any row.
                    composer.endNode()

                    // Full-width outlined button in the error color
                    val changedInstance8 = composer.changedInstance(actions)
                    // The ninth remembered slot holds the outlined button's handler. It follows
                    // the same rule of rebuilding whenever actions changes.
                    var click8 = composer.rememberedValue()
                    if (changedInstance8 || click8 === Composer.Companion_2.getEmpty()) {
                        click8 = QuickTestClick(actions, 8)
                        composer.updateRememberedValue(click8)
                    }
                    // The outlined button spans the full width. The error colour is passed as the
                    // content colour, and the 1 dp border uses the same error colour at 0.5 alpha.
                    ButtonKt.OutlinedButton(
                        click8 as () -> Unit, SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null), false,
                        RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(12.0f)),
                        ButtonDefaults.outlinedButtonColors_ro_MJ88(
                            0L,
                            theme.getColorScheme(composer, stable).getError_0d7_KjU(), 0L, 0L, composer,
                            ButtonDefaults.`$stable` shl 12, 13
                        ), null,
                        BorderStrokeKt.BorderStroke_cXLIe8U(
                            Dp.constructor_impl(1.0f),
                            Color.`copy_wmQWz5c$default`(
                                theme.getColorScheme(composer, stable).getError_0d7_KjU(), 0.5f,
                                0.0f, 0.0f, 0.0f, 14, null
                            )
                        ), null, null, ButtonContent.outlined, composer, 805306416, 420
                    )
                    // This closes the inner button column.
                    composer.endNode()
                    // This closes the outer column. There are six endNode calls in total, one for
                    // each node opened above, and they run in reverse order of opening.
                    composer.endNode()
                    // Ends the trace section that was started at the top of this branch when a
                    // trace was in progress.
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    // On the skip path no nodes are opened or closed. The composer keeps the
                    // content from the previous composition.
                    composer.skipToGroupEnd()
                }
                Unit
            }
            // The library-forwarding kinds are not built by this app.
            else -> Unit
        }
    }

    /** Draws this lambda's composable body (kind 7, the quick test controls) at the call site. */
    @Composable
    operator fun invoke() {
        // Supplies ColumnScopeInstance, the current composer and a changed value of 0 to the
        // three-argument invoke. As traced above, a changed value of 0 always makes the first
        // shouldExecute argument true.
        invoke(ColumnScopeInstance.INSTANCE, currentComposer, 0)
    }
}
