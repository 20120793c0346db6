/*
 * Composes one of several three-argument composable bodies, chosen by kind, with the two captured
 * values cast in each branch to the types that branch needs. Kind 0 emits a vertically centered
 * row holding the captured content and then a text label. Kind 1 emits a full-size column holding
 * a tinted header row (title, spacer, icon button) and a padded body column (two texts, a spacer,
 * an outlined button). Kind 6 adds two navigation bar items to the RowScope passed as p1. Every
 * branch reads the Composer from p2 and its change flags from p3, skips through skipToGroupEnd
 * when allowed, and brackets its work with trace events; any other kind returns Unit.
 */
@file:OptIn(InternalComposeApi::class)

package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp

/**
 * kind is fixed at construction and picks the branch on every invoke; captured1 and captured2 must
 * already hold the types that branch casts them to, or invoke throws ClassCastException.
 */
class ComposeSectionLambda(
    @JvmField val kind: Int,
    @JvmField val captured1: Any?,
    @JvmField val captured2: Any?
) : ComposeFunction3 {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (kind) {
        0 -> run {
            val content = captured1 as Function2<Composer, Int, Any?>
            val label = captured2 as String
            val `$composer` = p2 as Composer
            val `$dirty` = p3 as Int
            // Skipping is possible only when the masked flags equal 16: dirty 16 gives (16 and
            // 0x11) == 16, so the first argument is false, while 0 or 17 make it true; when
            // shouldExecute returns false the else branch keeps the earlier output.
            if (`$composer`.shouldExecute((`$dirty` and 0x11) != 16, `$dirty` and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(627705073, `$dirty`, -1, "com.example.smartisland.ui.sections.ContactButton.<anonymous> (AboutSection.kt:193)")
                }
                // Puts 6dp between the content and the label.
                val vertical = Arrangement.INSTANCE.spacedBy_0680j_4(Dp.constructor_impl(6.0f))
                val centerVertically = Alignment.Companion_2.getCenterVertically()
                val companion = Modifier.Companion_2
                val policy = RowKt.rowMeasurePolicy(vertical, centerVertically, `$composer`, 54)
                // The key hash, composition locals and materialized modifier are read before the
                // node is started, then written into it right after.
                val hashCode = ComposablesKt.getCurrentCompositeKeyHashCode(`$composer`, 0).hashCode()
                val currentCompositionLocalMap = `$composer`.getCurrentCompositionLocalMap()
                val modifier = ComposedModifierKt.materializeModifier(`$composer`, companion)
                val companion1 = ComposeUiNode.Companion_2
                val constructor = companion1.getConstructor()
                // Stops through invalidApplier before any node is created when the composer has no
                // applier.
                if (`$composer`.getApplier() == null) {
                    ComposablesKt.invalidApplier()
                }
                // Row node emitted inline
                `$composer`.startReusableNode()
                // On first composition a new node is built from the constructor; on recomposition
                // the node already at this position is reused, so the updates below apply to
                // whichever node is current.
                if (`$composer`.getInserting()) {
                    `$composer`.createNode(constructor)
                } else {
                    `$composer`.useNode()
                }
                val composer1 = Updater.constructor_impl(`$composer`)
                // Writes the measure policy, locals, modifier and key hash into the current node
                // before its children are composed.
                NodeUpdater.setMeasurePolicyAndLocals(companion1, composer1, policy, composer1, currentCompositionLocalMap)
                Updater.set_impl_2(composer1, modifier, NodeKeyHashUpdater.updateKeyHash(companion1, composer1, hashCode, composer1))
                // The content is composed first, so it comes before the label in the row; it
                // receives 0 as its change flags.
                content.invoke(`$composer`, 0)
                val theme = MaterialTheme
                val stable = MaterialTheme.`$stable`
                val labelMedium = theme.getTypography(`$composer`, stable).getLabelMedium()
                // The label uses labelMedium from the theme, overridden with the onSurface color
                // and medium weight.
                TextKt.Text_Nvy7gAk(
                    label, null, theme.getColorScheme(`$composer`, stable).getOnSurface_0d7_KjU(), null, 0L,
                    null, FontWeight.Companion.getMedium(), null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    labelMedium, `$composer`, 1572864, 0, 131002
                )
                // Closes the row node; every startReusableNode needs exactly one matching endNode.
                `$composer`.endNode()
                // Ends the trace only when tracing is on, pairing with the start above.
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Reuses everything composed earlier in this group.
                `$composer`.skipToGroupEnd()
            }
            Unit
        }
        // Both click actions built below share these two states.
        1 -> run {
            val messagesTab = captured1 as MutableState<*>
            val appOpened = captured2 as MutableState<*>
            val `$composer` = p2 as Composer
            val `$dirty` = p3 as Int
            if (`$composer`.shouldExecute((`$dirty` and 0x11) != 16, `$dirty` and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(-163058532, `$dirty`, -1, "com.example.smartisland.ui.sections.ComposableSingletons${'$'}GesturesSectionKt.lambda${'$'}-1468373979.<anonymous>.<anonymous>.<anonymous> (GesturesSection.kt:576)")
                }
                val companion = Modifier.Companion_2
                // The outer column fills all space and stacks its children from the top, aligned
                // to the start.
                val modifier = SizeKt.`fillMaxSize$default`(companion, 0.0f, 1, null)
                val arrangement = Arrangement.INSTANCE
                val top = arrangement.getTop()
                val alignment = Alignment.Companion_2
                val policy = ColumnKt.columnMeasurePolicy(top, alignment.getStart(), `$composer`, 0)
                val hashCode = ComposablesKt.getCurrentCompositeKeyHashCode(`$composer`, 0).hashCode()
                val currentCompositionLocalMap = `$composer`.getCurrentCompositionLocalMap()
                val modifier1 = ComposedModifierKt.materializeModifier(`$composer`, modifier)
                val companion2 = ComposeUiNode.Companion_2
                val constructor = companion2.getConstructor()
                if (`$composer`.getApplier() == null) {
                    ComposablesKt.invalidApplier()
                }
                // Outer column node
                `$composer`.startReusableNode()
                if (`$composer`.getInserting()) {
                    `$composer`.createNode(constructor)
                } else {
                    `$composer`.useNode()
                }
                val composer1 = Updater.constructor_impl(`$composer`)
                NodeUpdater.setMeasurePolicyAndLocals(companion2, composer1, policy, composer1, currentCompositionLocalMap)
                Updater.set_impl_2(composer1, modifier1, NodeKeyHashUpdater.updateKeyHash(companion2, composer1, hashCode, composer1))
                val columnScope = ColumnScopeInstance.INSTANCE
                val modifier2 = SizeKt.`fillMaxWidth$default`(companion, 0.0f, 1, null)
                val theme = MaterialTheme
                val stable = MaterialTheme.`$stable`
                // The header strip uses the primary color at 0.15 alpha behind the row, then adds
                // 8dp of horizontal and 4dp of vertical padding.
                val modifier3 = PaddingKt.padding_VpY3zN4(
                    BackgroundKt.`background_bw27NRU$default`(
                        modifier2,
                        Color.`copy_wmQWz5c$default`(
                            theme.getColorScheme(`$composer`, stable).getPrimary_0d7_KjU(),
                            0.15f, 0.0f, 0.0f, 0.0f, 14, null
                        ),
                        null, 2, null
                    ),
                    Dp.constructor_impl(8.0f),
                    Dp.constructor_impl(4.0f)
                )
                val centerVertically = alignment.getCenterVertically()
                // The header row places its children from the start and centers them vertically.
                val policy1 = RowKt.rowMeasurePolicy(arrangement.getStart(), centerVertically, `$composer`, 48)
                val hashCode1 = ComposablesKt.getCurrentCompositeKeyHashCode(`$composer`, 0).hashCode()
                val currentCompositionLocalMap1 = `$composer`.getCurrentCompositionLocalMap()
                val modifier4 = ComposedModifierKt.materializeModifier(`$composer`, modifier3)
                val constructor1 = companion2.getConstructor()
                if (`$composer`.getApplier() == null) {
                    ComposablesKt.invalidApplier()
                }
                // Header row node
                `$composer`.startReusableNode()
                if (`$composer`.getInserting()) {
                    `$composer`.createNode(constructor1)
                } else {
                    `$composer`.useNode()
                }
                val composer2 = Updater.constructor_impl(`$composer`)
                NodeUpdater.setMeasurePolicyAndLocals(companion2, composer2, policy1, composer2, currentCompositionLocalMap1)
                Updater.set_impl_2(composer2, modifier4, NodeKeyHashUpdater.updateKeyHash(companion2, composer2, hashCode1, composer2))
                val rowScope = RowScopeInstance.INSTANCE
                val sp = TextUnitKt.getSp(9)
                val bold = FontWeight.Companion.getBold()
                TextKt.Text_Nvy7gAk(
                    "Messages (Floating)", null,
                    theme.getColorScheme(`$composer`, stable).getPrimary_0d7_KjU(), null, sp, null, bold, null, 0L,
                    null, null, 0L, 0, false, 0, 0, null, null, `$composer`, 1597446, 0, 262058
                )
                // The weighted spacer takes the free width, pushing the icon button to the row's
                // end.
                SpacerKt.Spacer(unnamed.RowScope.`weight$default`(rowScope, companion, 1.0f, false, 2, null), `$composer`, 0)
                // The action is created only while the slot is empty, so the same instance is
                // reused on each later recomposition.
                var onIconClick = `$composer`.rememberedValue()
                val companion3 = Composer.Companion_2
                if (onIconClick === companion3.getEmpty()) {
                    // Its third argument is 1, while the button action below uses the same states
                    // with 0.
                    onIconClick = StateAction(messagesTab, appOpened, 1)
                    `$composer`.updateRememberedValue(onIconClick)
                }
                IconButtonKt.IconButton(
                    onIconClick as Function0<Unit>, SizeKt.size_3ABfNKs(companion, Dp.constructor_impl(14.0f)),
                    false, null, null, null, GesturesSectionSingletons.iconButtonContent, `$composer`, 1572918, 60
                )
                // Closes the header row; the body column that follows becomes its sibling inside
                // the outer column.
                `$composer`.endNode()
                // The body fills the remaining space with 8dp padding on all sides.
                val modifier5 = PaddingKt.padding_3ABfNKs(
                    SizeKt.`fillMaxSize$default`(companion, 0.0f, 1, null),
                    Dp.constructor_impl(8.0f)
                )
                // Body children are spaced 6dp apart and aligned to the start.
                val policy2 = ColumnKt.columnMeasurePolicy(
                    arrangement.spacedBy_0680j_4(Dp.constructor_impl(6.0f)),
                    alignment.getStart(), `$composer`, 6
                )
                val hashCode2 = ComposablesKt.getCurrentCompositeKeyHashCode(`$composer`, 0).hashCode()
                val currentCompositionLocalMap2 = `$composer`.getCurrentCompositionLocalMap()
                val modifier6 = ComposedModifierKt.materializeModifier(`$composer`, modifier5)
                val constructor2 = companion2.getConstructor()
                if (`$composer`.getApplier() == null) {
                    ComposablesKt.invalidApplier()
                }
                // Body column node
                `$composer`.startReusableNode()
                if (`$composer`.getInserting()) {
                    `$composer`.createNode(constructor2)
                } else {
                    `$composer`.useNode()
                }
                val composer3 = Updater.constructor_impl(`$composer`)
                NodeUpdater.setMeasurePolicyAndLocals(companion2, composer3, policy2, composer3, currentCompositionLocalMap2)
                Updater.set_impl_2(composer3, modifier6, NodeKeyHashUpdater.updateKeyHash(companion2, composer3, hashCode2, composer3))
                val sp1 = TextUnitKt.getSp(9)
                TextKt.Text_Nvy7gAk(
                    "Incoming SMS details...", null,
                    theme.getColorScheme(`$composer`, stable).getOnSurface_0d7_KjU(), null, sp1, null, null, null,
                    0L, null, null, 0L, 0, false, 0, 0, null, null, `$composer`, 24582, 0, 262122
                )
                val sp2 = TextUnitKt.getSp(8)
                TextKt.Text_Nvy7gAk(
                    "Sender: +1 555-0199", null,
                    theme.getColorScheme(`$composer`, stable).getOnSurfaceVariant_0d7_KjU(), null, sp2, null, null,
                    null, 0L, null, null, 0L, 0, false, 0, 0, null, null, `$composer`, 24582, 0, 262122
                )
                // The weighted spacer takes the free height, so the outlined button sits at the
                // bottom of the body.
                SpacerKt.Spacer(with(columnScope) { companion.weight(1.0f) }, `$composer`, 0)
                var onButtonClick = `$composer`.rememberedValue()
                if (onButtonClick === companion3.getEmpty()) {
                    onButtonClick = StateAction(messagesTab, appOpened, 0)
                    `$composer`.updateRememberedValue(onButtonClick)
                }
                // The button is centered horizontally, 24dp tall, with 4dp of horizontal padding.
                ButtonKt.OutlinedButton(
                    onButtonClick as Function0<Unit>,
                    PaddingKt.`padding_VpY3zN4$default`(
                        SizeKt.height_3ABfNKs(
                            columnScope.align(companion, alignment.getCenterHorizontally()),
                            Dp.constructor_impl(24.0f)
                        ),
                        Dp.constructor_impl(4.0f), 0.0f, 2, null
                    ),
                    false, null, null, null, null, null, null,
                    GesturesSectionSingletons.outlinedButtonContent, `$composer`, 805306374, 508
                )
                // Closes the body column and then the outer column, in reverse order of opening.
                `$composer`.endNode()
                `$composer`.endNode()
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Reuses everything composed earlier in this group.
                `$composer`.skipToGroupEnd()
            }
            Unit
        }
        6 -> run {
            val selectedTab = captured1 as BottomBarTab
            val onTabSelected = captured2 as Function1<Any?, Unit>
            // The RowScope receiver is forwarded to each NavigationBarItem.
            val this_ = p1 as RowScope
            val `$composer` = p2 as Composer
            var `$dirty` = p3 as Int
            // If the caller left the low bits unset, they are filled from a change check: with p3
            // = 0, dirty becomes 4 when the RowScope changed and 2 otherwise.
            if ((`$dirty` and 6) == 0) {
                `$dirty` = `$dirty` or (if (`$composer`.changed(this_)) 4 else 2)
            }
            // Skipping is possible only when (dirty and 0x13) == 18, for example dirty 18; dirty
            // 20 forces the body to run.
            if (`$composer`.shouldExecute((`$dirty` and 0x13) != 18, `$dirty` and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(161562104, `$dirty`, -1, "com.example.smartisland.ui.SmartIslandBottomBar.<anonymous> (SmartIslandHomeScreen.kt:872)")
                }
                val isHomeSelected = selectedTab == BottomBarTab.Home
                val changed = `$composer`.changed(onTabSelected)
                var onHomeClick = `$composer`.rememberedValue()
                // The action is rebuilt when onTabSelected changes or the slot is empty, so a new
                // callback is never hidden behind a stale one.
                if (changed || onHomeClick === Composer.Companion_2.getEmpty()) {
                    // The Home item uses 6 and the Settings item uses 7; both wrap the same
                    // onTabSelected.
                    onHomeClick = ClickAction(onTabSelected, 6)
                    `$composer`.updateRememberedValue(onHomeClick)
                }
                val homeClick = onHomeClick as Function0<Unit>
                val homeIcon = HomeScreenSingletons.homeIcon
                val homeLabel = HomeScreenSingletons.homeLabel
                // Keeps the RowScope change bits computed above and adds fixed bits for the
                // remaining parameters; both items share the result.
                val itemChanged = (`$dirty` and 0xe) or 0x180c00
                NavigationBarKt.NavigationBarItem(
                    this_, isHomeSelected, homeClick, homeIcon, null, false, homeLabel, false, null, null,
                    `$composer`, itemChanged, 472
                )
                val isSettingsSelected = selectedTab == BottomBarTab.Settings
                // The change check runs again because each changed call reads its own slot, so
                // both items must make their calls in the same order every time.
                val changed1 = `$composer`.changed(onTabSelected)
                var onSettingsClick = `$composer`.rememberedValue()
                if (changed1 || onSettingsClick === Composer.Companion_2.getEmpty()) {
                    onSettingsClick = ClickAction(onTabSelected, 7)
                    `$composer`.updateRememberedValue(onSettingsClick)
                }
                NavigationBarKt.NavigationBarItem(
                    this_, isSettingsSelected, onSettingsClick as Function0<Unit>, HomeScreenSingletons.settingsIcon,
                    null, false, HomeScreenSingletons.settingsLabel, false, null, null,
                    `$composer`, itemChanged, 472
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Reuses everything composed earlier in this group.
                `$composer`.skipToGroupEnd()
            }
            Unit
        }
        // The library-forwarding kinds are not built by this app.
        else -> Unit
    }
}
