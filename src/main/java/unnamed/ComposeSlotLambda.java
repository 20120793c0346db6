/*
 * Supplies the bodies of several small Compose lambdas through one invoke method, and the integer
 * fixed in the constructor selects which body runs. In every variant the second argument is the
 * Composer and the third is the changed-flags integer, and the first argument is never read. Each
 * body first checks whether it may skip. It then wraps its work in an optional trace section and
 * emits icons, spacers and text into the current group. Variants 3 and 4 also open and close their
 * own row layout node around their children.
 */
package unnamed;

import androidx.compose.foundation.gestures.DragGestureDetectorKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.foundation.layout.WindowInsetsConnection_androidKt;
import androidx.compose.foundation.layout.WindowInsetsSizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.rounded.DeleteKt;
import androidx.compose.material.icons.rounded.FileDownloadKt;
import androidx.compose.material.icons.rounded.PeopleKt;
import androidx.compose.material.icons.rounded.WifiTetheringKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.SliderDefaults;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RememberManager;
import androidx.compose.runtime.SlotWriter;
import androidx.compose.runtime.changelist.Operation;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;
import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.Constraints;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;
import androidx.compose.ui.unit.TextUnitKt;

import com.agupta07505.smartisland.R;

import kotlin.Unit;

/**
 * One class serves six unrelated lambdas; the variant fixed at construction picks the body, so
 * a variant number must never be reused for a different shape of arguments.
 * Variants 0 to 4 and 7 are the RowScope contents of app buttons (the last quick-test row, the
 * clear-test button, the welcome dialog's Star and Telegram buttons, the permission card's Enable).
 */
public final class ComposeSlotLambda implements ComposeFunction3 {
    /**
     * Set once in the constructor and read on every invoke call; only 0 to 4 and 7 reach a body,
     * and any other value makes invoke throw.
     */
    public final int variant;

    /**
     * Takes no content arguments, because each body builds its icons and labels from constants,
     * theme values or string resources, so the instance carries nothing but the variant.
     */
    public ComposeSlotLambda(int i) {
        this.variant = i;
    }

    // Each variant is a separate composable or layout lambda sharing this class.
    @Override
    public final Object invoke(Object first, Object second, Object third) {
        // Read into a local once, because the default branch also needs it for the error message.
        int i = this.variant;
        // Every body returns this same Unit value, since the three-argument lambda contract
        // requires an object result.
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                // The casts assume a Composer in second position and a boxed Integer in third; any
                // other type throws ClassCastException, and a null third argument fails on
                // unboxing.
                Composer composer = (Composer) second;
                int intValue = (Integer) third;
                // Bits 0 and 4 of the flags decide the first argument. With flags 16 the masked
                // value is 16, so false is passed and the composer may skip. With flags 17 or 0
                // the masked value differs from 16, so true is passed and execution is requested.
                if (composer.shouldExecute((intValue & 17) != 16, intValue & 1)) {
                    // Tracing is optional; the end event below is guarded by the same check, so an
                    // end is issued only when tracing is in progress, mirroring the start.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1931659165, intValue, -1, "com.sampledev.smartisland.ui.ComposableSingletons$SmartIslandHomeScreenKt.lambda$-1931659165.<anonymous> (SmartIslandHomeScreen.kt:508)");
                    }
                    // Modifier.Companion is the empty modifier; size and width chain onto it, so
                    // the icon is exactly 16 dp square and the spacer 6 dp wide.
                    Modifier.Companion companion = Modifier.Companion;
                    // The content description is null, so the icon is not announced apart from the
                    // label beside it.
                    IconKt.Icon_ww6aTOc_3(FileDownloadKt.getFileDownload(Icons.Rounded.INSTANCE), null, SizeKt.size_3ABfNKs(companion, Dp.constructor_impl(16.0F)), 0L, composer, 432, 8);
                    SpacerKt.Spacer(SizeKt.width_3ABfNKs(companion, Dp.constructor_impl(6.0F)), composer, 6);
                    // The label is 12 sp in semibold weight, and every other text parameter keeps
                    // its default.
                    TextKt.Text_Nvy7gAk("Transfer", null, 0L, null, TextUnitKt.getSp(12), null, FontWeight.Companion.getSemiBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 1597446, 0, 262062);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // Skipping leaves the icon, spacer and text emitted by an earlier pass in
                    // place instead of emitting them again.
                    composer.skipToGroupEnd();
                }
                return unit;
            case 1:
                Composer composer2 = (Composer) second;
                int intValue2 = (Integer) third;
                if (composer2.shouldExecute((intValue2 & 17) != 16, intValue2 & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-183040614, intValue2, -1, "com.sampledev.smartisland.ui.ComposableSingletons$SmartIslandHomeScreenKt.lambda$-183040614.<anonymous> (SmartIslandHomeScreen.kt:517)");
                    }
                    Modifier.Companion companion2 = Modifier.Companion;
                    // Uses the same 16 dp icon, 6 dp gap and 12 sp semibold label as variant 0;
                    // only the icon and the literal text differ.
                    IconKt.Icon_ww6aTOc_3(WifiTetheringKt.getWifiTethering(Icons.Rounded.INSTANCE), null, SizeKt.size_3ABfNKs(companion2, Dp.constructor_impl(16.0F)), 0L, composer2, 432, 8);
                    SpacerKt.Spacer(SizeKt.width_3ABfNKs(companion2, Dp.constructor_impl(6.0F)), composer2, 6);
                    TextKt.Text_Nvy7gAk("Hotspot", null, 0L, null, TextUnitKt.getSp(12), null, FontWeight.Companion.getSemiBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 1597446, 0, 262062);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
            case 2:
                Composer composer3 = (Composer) second;
                int intValue3 = (Integer) third;
                if (composer3.shouldExecute((intValue3 & 17) != 16, intValue3 & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-856411010, intValue3, -1, "com.sampledev.smartisland.ui.ComposableSingletons$SmartIslandHomeScreenKt.lambda$-856411010.<anonymous> (SmartIslandHomeScreen.kt:534)");
                    }
                    Modifier.Companion companion3 = Modifier.Companion;
                    IconKt.Icon_ww6aTOc_3(DeleteKt.getDelete(Icons.Rounded.INSTANCE), null, SizeKt.size_3ABfNKs(companion3, Dp.constructor_impl(16.0F)), 0L, composer3, 432, 8);
                    SpacerKt.Spacer(SizeKt.width_3ABfNKs(companion3, Dp.constructor_impl(6.0F)), composer3, 6);
                    // Unlike variants 0 and 1, the label comes from a string resource, so it
                    // follows the active locale and is read through the composer during
                    // composition.
                    TextKt.Text_Nvy7gAk(StringResources_androidKt.stringResource(R.string.btn_clear_test, composer3, 0), null, 0L, null, TextUnitKt.getSp(12), null, FontWeight.Companion.getSemiBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer3, 1597440, 0, 262062);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer3.skipToGroupEnd();
                }
                return unit;
            case 3:
                Composer composer4 = (Composer) second;
                int intValue4 = (Integer) third;
                if (composer4.shouldExecute((intValue4 & 17) != 16, intValue4 & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(846005984, intValue4, -1, "com.sampledev.smartisland.ui.ComposableSingletons$SmartIslandHomeScreenKt.lambda$846005984.<anonymous> (SmartIslandHomeScreen.kt:1246)");
                    }
                    // Builds a row inline, with its children 8 dp apart and centred vertically.
                    Arrangement.HorizontalOrVertical spacing = ComposeLayoutBridgesKt.spacedBy_0680j_4(Arrangement.INSTANCE, Dp.constructor_impl(8.0F));
                    Alignment.Vertical centerVertically = Alignment.Companion.getCenterVertically();
                    Modifier.Companion companion4 = Modifier.Companion;
                    // The measure policy, key hash, composition locals and materialized modifier
                    // are all gathered before the node starts, because they are written into the
                    // node right after it is created or reused.
                    MeasurePolicy rowMeasurePolicy = RowKt.rowMeasurePolicy(spacing, centerVertically, composer4, 54);
                    // The composite key hash is a long, and Long.hashCode folds its two 32-bit
                    // halves together into the int that the node stores.
                    int currentCompositeKeyHashCode = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer4, 0));
                    CompositionLocalMap currentCompositionLocalMap = composer4.getCurrentCompositionLocalMap();
                    Modifier materializeModifier = ComposedModifierKt.materializeModifier(composer4, companion4);
                    ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion_2;
                    ComposeAction constructor = nodeCompanion.getConstructor();
                    // Without an applier no node could be attached, so invalidApplier is called
                    // before any node work begins.
                    if (composer4.getApplier() == null) {
                        ComposablesKt.invalidApplier();
                    }
                    // Must be matched by the endNode call after the children; everything emitted
                    // in between becomes this row's content.
                    composer4.startReusableNode();
                    // On first composition the node is created from the constructor; on later
                    // passes the existing node is reused, and the updater calls below write only
                    // values that differ.
                    if (composer4.getInserting()) {
                        composer4.createNode(constructor);
                    } else {
                        composer4.useNode();
                    }
                    Composer updater = Updater.constructor_impl(composer4);
                    // Measure policy and composition locals are written first, then the modifier
                    // together with the composite key hash.
                    NodeUpdater.setMeasurePolicyAndLocals(nodeCompanion, updater, rowMeasurePolicy, updater, currentCompositionLocalMap);
                    Updater.set_impl_2(updater, materializeModifier, NodeKeyHashUpdater.updateKeyHash(nodeCompanion, updater, currentCompositeKeyHashCode, updater));
                    MaterialTheme theme = MaterialTheme.INSTANCE;
                    int themeStable = MaterialTheme.$stable;
                    // Icon and label both read onSecondary from the current color scheme, so they
                    // share one color and follow theme changes.
                    GitHubIcon.draw(ComposeMaterialBridgesKt.getOnSecondary_0d7_KjU(theme.getColorScheme(composer4, themeStable)), composer4, 0);
                    FontWeight semiBold = FontWeight.Companion.getSemiBold();
                    // Unlike the 12 sp labels of variants 0 to 2, this label is given no explicit
                    // font size.
                    TextKt.Text_Nvy7gAk("Star on GitHub", null, ComposeMaterialBridgesKt.getOnSecondary_0d7_KjU(theme.getColorScheme(composer4, themeStable)), null, 0L, null, semiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer4, 1572870, 0, 262074);
                    // Closes the node opened by startReusableNode; without it, later emissions
                    // would end up nested inside this row.
                    composer4.endNode();
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer4.skipToGroupEnd();
                }
                return unit;
            case 4:
                Composer composer5 = (Composer) second;
                int intValue5 = (Integer) third;
                if (composer5.shouldExecute((intValue5 & 17) != 16, intValue5 & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-546475038, intValue5, -1, "com.sampledev.smartisland.ui.ComposableSingletons$SmartIslandHomeScreenKt.lambda$-546475038.<anonymous> (SmartIslandHomeScreen.kt:1264)");
                    }
                    // Repeats the hand-built row of variant 3 with 8 dp spacing and vertical
                    // centring; only the children differ.
                    Arrangement.HorizontalOrVertical spacing2 = ComposeLayoutBridgesKt.spacedBy_0680j_4(Arrangement.INSTANCE, Dp.constructor_impl(8.0F));
                    Alignment.Vertical vertical = Alignment.Companion.getCenterVertically();
                    Modifier.Companion companion5 = Modifier.Companion;
                    MeasurePolicy rowMeasurePolicy2 = RowKt.rowMeasurePolicy(spacing2, vertical, composer5, 54);
                    int currentCompositeKeyHashCode2 = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer5, 0));
                    CompositionLocalMap currentCompositionLocalMap2 = composer5.getCurrentCompositionLocalMap();
                    Modifier materializeModifier2 = ComposedModifierKt.materializeModifier(composer5, companion5);
                    ComposeUiNode.Companion nodeCompanion2 = ComposeUiNode.Companion_2;
                    ComposeAction constructor2 = nodeCompanion2.getConstructor();
                    if (composer5.getApplier() == null) {
                        ComposablesKt.invalidApplier();
                    }
                    composer5.startReusableNode();
                    if (composer5.getInserting()) {
                        composer5.createNode(constructor2);
                    } else {
                        composer5.useNode();
                    }
                    Composer updater2 = Updater.constructor_impl(composer5);
                    NodeUpdater.setMeasurePolicyAndLocals(nodeCompanion2, updater2, rowMeasurePolicy2, updater2, currentCompositionLocalMap2);
                    Updater.set_impl_2(updater2, materializeModifier2, NodeKeyHashUpdater.updateKeyHash(nodeCompanion2, updater2, currentCompositeKeyHashCode2, updater2));
                    // The icon is 18 dp here, larger than the 16 dp icons of variants 0 to 2, and
                    // uses the default tint rather than a theme color.
                    IconKt.Icon_ww6aTOc_3(PeopleKt.getPeople(Icons.Rounded.INSTANCE), null, SizeKt.size_3ABfNKs(companion5, Dp.constructor_impl(18.0F)), 0L, composer5, 432, 8);
                    // No explicit color or font size is passed, so the label takes both from its
                    // surroundings.
                    TextKt.Text_Nvy7gAk("Join Telegram Community", null, 0L, null, 0L, null, FontWeight.Companion.getSemiBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer5, 1572870, 0, 262078);
                    // Must stay after both children so that they are attached to this row.
                    composer5.endNode();
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer5.skipToGroupEnd();
                }
                return unit;
            case 7:
                Composer composer6 = (Composer) second;
                int intValue6 = (Integer) third;
                if (composer6.shouldExecute((intValue6 & 17) != 16, intValue6 & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1886116846, intValue6, -1, "com.sampledev.smartisland.ui.PermissionCard.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PermissionCard.kt:132)");
                    }
                    // Emits a single bold 12 sp label with no icon or spacer, so this body emits
                    // no layout node besides the text.
                    TextKt.Text_Nvy7gAk("Enable", null, 0L, null, TextUnitKt.getSp(12), null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer6, 1597440, 0, 262062);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer6.skipToGroupEnd();
                }
                return unit;
            // Every variant other than 0 to 4 and 7 is an error.
            default:
                // Reached when a constructor was given a number with no body, such as 5 or 6, and
                // the message includes that number.
                throw new IllegalArgumentException("Unknown ComposeSlotLambda variant " + i);
        }
    }
}
