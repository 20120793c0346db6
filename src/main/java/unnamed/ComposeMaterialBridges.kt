/*
 * Adapts Material 3 composables and theme reads to flat JVM signatures that take the composer,
 * changed flags and a `$default` mask. Every composable entry runs the library call inside
 * composeWith with the caller's composer. It resolves each marked parameter to the library default
 * or a null fallback, and unpacks Long colors and text units through colorOf and unitOr. Theme
 * getters return packed color Longs, text styles and font weights. The three button kinds share
 * one private function that picks each kind's defaults.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonElevation
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItemColors
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

/*
 * Material 3 composables under the JVM names the hand-emitted code calls, with the composer,
 * the changed flags and the `$default` mask passed explicitly (bit i = parameter i takes the
 * library default). Dp values arrive as Float, colors and text units as packed Long.
 */

/** The MaterialTheme object's stability flag, as generated code reads it: 0. */
val MaterialTheme.`$stable`: Int get() = 0

/**
 * Reading the theme's typography or colors needs the composition, so the read runs inside
 * composeWith.
 */
fun MaterialTheme.getTypography(composer: Composer, changed: Int): Typography = composeWith(composer) { typography }

fun MaterialTheme.getColorScheme(composer: Composer, changed: Int): ColorScheme = composeWith(composer) { colorScheme }

fun Typography.getTitleMedium(): TextStyle = titleMedium

fun Typography.getLabelMedium(): TextStyle = labelMedium

/** Theme colors, packed. */
fun ColorScheme.getPrimary_0d7_KjU(): Long = primary.value.toLong()

fun ColorScheme.getOnSurface_0d7_KjU(): Long = onSurface.value.toLong()

fun ColorScheme.getOnSurfaceVariant_0d7_KjU(): Long = onSurfaceVariant.value.toLong()

fun ColorScheme.getError_0d7_KjU(): Long = error.value.toLong()

fun ColorScheme.getSurface_0d7_KjU(): Long = surface.value.toLong()

fun ColorScheme.getOnSecondary_0d7_KjU(): Long = onSecondary.value.toLong()

fun FontWeight.Companion.getBold(): FontWeight = Bold

fun FontWeight.Companion.getSemiBold(): FontWeight = SemiBold

fun FontWeight.Companion.getMedium(): FontWeight = Medium

/** The ButtonDefaults object's stability flag, as generated code reads it: 0. */
val ButtonDefaults.`$stable`: Int get() = 0

fun ButtonDefaults.outlinedButtonColors_ro_MJ88(
    containerColor: Long, contentColor: Long, disabledContainerColor: Long, disabledContentColor: Long,
    composer: Composer, changed: Int, default: Int,
): ButtonColors = composeWith(composer) {
    // Each marked color becomes Color.Unspecified and the rest are unpacked; e.g. default 0b0101
    // leaves the container and disabled container colors Unspecified.
    outlinedButtonColors(
        containerColor = if (default.isDefault(0)) Color.Unspecified else colorOf(containerColor),
        contentColor = if (default.isDefault(1)) Color.Unspecified else colorOf(contentColor),
        disabledContainerColor = if (default.isDefault(2)) Color.Unspecified else colorOf(disabledContainerColor),
        disabledContentColor = if (default.isDefault(3)) Color.Unspecified else colorOf(disabledContentColor),
    )
}

/** A TextOverflow from its JVM Int value (1 Clip, 2 Ellipsis, 3 Visible, 4 StartEllipsis, 5 MiddleEllipsis). */
private fun textOverflowOf(value: Int): TextOverflow = when (value) {
    // 1 and any unlisted value fall through to Clip; e.g. 2 gives Ellipsis.
    2 -> TextOverflow.Ellipsis
    3 -> TextOverflow.Visible
    4 -> TextOverflow.StartEllipsis
    5 -> TextOverflow.MiddleEllipsis
    else -> TextOverflow.Clip
}

/**
 * unitOr(0b10000, 4, packed) returns Unspecified; with bit 4 clear it unpacks the Long.
 */
private fun unitOr(mask: Int, index: Int, packed: Long): TextUnit =
    if (mask.isDefault(index)) TextUnit.Unspecified else textUnitOf(packed)

object TextKt {
    @JvmStatic
    @JvmName("Text_Nvy7gAk")
    fun Text_Nvy7gAk(
        text: String, modifier: Modifier?, color: Long, autoSize: TextAutoSize?, fontSize: Long,
        fontStyle: FontStyle?, fontWeight: FontWeight?, fontFamily: FontFamily?, letterSpacing: Long,
        textDecoration: TextDecoration?, textAlign: TextAlign?, lineHeight: Long, overflow: Int,
        softWrap: Boolean, maxLines: Int, minLines: Int, onTextLayout: ((TextLayoutResult) -> Unit)?,
        style: TextStyle?, composer: Composer, changed: Int, changed1: Int, default: Int,
    ) = composeWith(composer) {
        // Only bits 1, 2, 4, 8, 11 to 15 and 17 are read; autoSize, fontStyle, fontWeight,
        // fontFamily, textDecoration, textAlign and onTextLayout pass as given, so a caller
        // wanting their defaults passes null. A null modifier or style falls back as if marked.
        Text(
            text = text,
            modifier = if (default.isDefault(1)) Modifier else modifier ?: Modifier,
            color = if (default.isDefault(2)) Color.Unspecified else colorOf(color),
            autoSize = autoSize,
            fontSize = unitOr(default, 4, fontSize),
            fontStyle = fontStyle,
            fontWeight = fontWeight,
            fontFamily = fontFamily,
            letterSpacing = unitOr(default, 8, letterSpacing),
            textDecoration = textDecoration,
            textAlign = textAlign,
            lineHeight = unitOr(default, 11, lineHeight),
            overflow = if (default.isDefault(12)) TextOverflow.Clip else textOverflowOf(overflow),
            softWrap = if (default.isDefault(13)) true else softWrap,
            maxLines = if (default.isDefault(14)) Int.MAX_VALUE else maxLines,
            minLines = if (default.isDefault(15)) 1 else minLines,
            onTextLayout = onTextLayout,
            style = if (default.isDefault(17) || style == null) LocalTextStyle.current else style,
        )
    }
}

object IconKt {
    @JvmStatic
    fun Icon_ww6aTOc_3(
        imageVector: ImageVector, contentDescription: String?, modifier: Modifier?, tint: Long,
        composer: Composer, changed: Int, default: Int,
    ) = composeWith(composer) {
        // A marked tint takes LocalContentColor.current, read inside the composition.
        Icon(
            imageVector = imageVector,
            contentDescription = contentDescription,
            modifier = if (default.isDefault(2)) Modifier else modifier ?: Modifier,
            tint = if (default.isDefault(3)) LocalContentColor.current else colorOf(tint),
        )
    }
}

/** The three button kinds share one parameter list; [kind] picks the composable and its defaults. */
object ButtonKt {
    /**
     * Kind picks the composable and its defaults in button; the three public entries differ only
     * in the Kind they pass.
     */
    private enum class Kind { Elevated, Outlined, Text }

    @JvmStatic
    fun ElevatedButton(
        onClick: () -> Unit, modifier: Modifier?, enabled: Boolean, shape: Shape?, colors: ButtonColors?,
        elevation: ButtonElevation?, border: BorderStroke?, contentPadding: PaddingValues?,
        interactionSource: MutableInteractionSource?, content: @Composable RowScope.() -> Unit,
        composer: Composer, changed: Int, default: Int,
    ) = button(Kind.Elevated, onClick, modifier, enabled, shape, colors, elevation, border, contentPadding, interactionSource, content, composer, default)

    @JvmStatic
    fun OutlinedButton(
        onClick: () -> Unit, modifier: Modifier?, enabled: Boolean, shape: Shape?, colors: ButtonColors?,
        elevation: ButtonElevation?, border: BorderStroke?, contentPadding: PaddingValues?,
        interactionSource: MutableInteractionSource?, content: @Composable RowScope.() -> Unit,
        composer: Composer, changed: Int, default: Int,
    ) = button(Kind.Outlined, onClick, modifier, enabled, shape, colors, elevation, border, contentPadding, interactionSource, content, composer, default)

    @JvmStatic
    fun TextButton(
        onClick: () -> Unit, modifier: Modifier?, enabled: Boolean, shape: Shape?, colors: ButtonColors?,
        elevation: ButtonElevation?, border: BorderStroke?, contentPadding: PaddingValues?,
        interactionSource: MutableInteractionSource?, content: @Composable RowScope.() -> Unit,
        composer: Composer, changed: Int, default: Int,
    ) = button(Kind.Text, onClick, modifier, enabled, shape, colors, elevation, border, contentPadding, interactionSource, content, composer, default)

    private fun button(
        kind: Kind, onClick: () -> Unit, modifier: Modifier?, enabled: Boolean, shape: Shape?, colors: ButtonColors?,
        elevation: ButtonElevation?, border: BorderStroke?, contentPadding: PaddingValues?,
        interactionSource: MutableInteractionSource?, content: @Composable RowScope.() -> Unit,
        composer: Composer, default: Int,
    ) = composeWith(composer) {
        // Bits follow the shared parameter list: 1 modifier, 2 enabled, 3 shape, 4 colors, 5
        // elevation, 6 border, 7 contentPadding, 8 interactionSource; onClick and content have no
        // default branch, and a null modifier, shape, colors or padding falls back as if marked.
        val m = if (default.isDefault(1)) Modifier else modifier ?: Modifier
        // The resolved enabled flag also feeds the outlined default border, so a disabled outlined
        // button gets ButtonDefaults.outlinedButtonBorder(false).
        val on = if (default.isDefault(2)) true else enabled
        val source = if (default.isDefault(8)) null else interactionSource
        when (kind) {
            // Elevated defaults to its own shape, colors and elevation with no border; an unmarked
            // null elevation or border passes through as null.
            Kind.Elevated -> androidx.compose.material3.ElevatedButton(
                onClick, m, on,
                if (default.isDefault(3) || shape == null) ButtonDefaults.elevatedShape else shape,
                if (default.isDefault(4) || colors == null) ButtonDefaults.elevatedButtonColors() else colors,
                if (default.isDefault(5)) ButtonDefaults.elevatedButtonElevation() else elevation,
                if (default.isDefault(6)) null else border,
                if (default.isDefault(7) || contentPadding == null) ButtonDefaults.ContentPadding else contentPadding,
                source, content,
            )
            // Outlined defaults to no elevation and a border built from the resolved enabled flag.
            Kind.Outlined -> androidx.compose.material3.OutlinedButton(
                onClick, m, on,
                if (default.isDefault(3) || shape == null) ButtonDefaults.outlinedShape else shape,
                if (default.isDefault(4) || colors == null) ButtonDefaults.outlinedButtonColors() else colors,
                if (default.isDefault(5)) null else elevation,
                if (default.isDefault(6)) ButtonDefaults.outlinedButtonBorder(on) else border,
                if (default.isDefault(7) || contentPadding == null) ButtonDefaults.ContentPadding else contentPadding,
                source, content,
            )
            // Text defaults to no elevation, no border and TextButtonContentPadding.
            Kind.Text -> androidx.compose.material3.TextButton(
                onClick, m, on,
                if (default.isDefault(3) || shape == null) ButtonDefaults.textShape else shape,
                if (default.isDefault(4) || colors == null) ButtonDefaults.textButtonColors() else colors,
                if (default.isDefault(5)) null else elevation,
                if (default.isDefault(6)) null else border,
                if (default.isDefault(7) || contentPadding == null) ButtonDefaults.TextButtonContentPadding else contentPadding,
                source, content,
            )
        }
    }
}

/** IconButton in its standard shape (the shaped overload is expressive-API only; no caller passes a shape). */
object IconButtonKt {
    @JvmStatic
    fun IconButton(
        onClick: () -> Unit, modifier: Modifier?, enabled: Boolean, colors: IconButtonColors?,
        interactionSource: MutableInteractionSource?, shape: Shape?, content: @Composable () -> Unit,
        composer: Composer, changed: Int, default: Int,
    ) = composeWith(composer) {
        androidx.compose.material3.IconButton(
            onClick = onClick,
            modifier = if (default.isDefault(1)) Modifier else modifier ?: Modifier,
            enabled = if (default.isDefault(2)) true else enabled,
            colors = if (default.isDefault(3) || colors == null) IconButtonDefaults.iconButtonColors() else colors,
            interactionSource = if (default.isDefault(4)) null else interactionSource,
            content = content,
        )
    }
}

object NavigationBarKt {
    @JvmStatic
    fun NavigationBarItem(
        scope: RowScope, selected: Boolean, onClick: () -> Unit, icon: @Composable () -> Unit, modifier: Modifier?,
        enabled: Boolean, label: (@Composable () -> Unit)?, alwaysShowLabel: Boolean,
        colors: NavigationBarItemColors?, interactionSource: MutableInteractionSource?,
        composer: Composer, changed: Int, default: Int,
    ) = composeWith(composer) {
        // NavigationBarItem is an extension on RowScope, so with(scope) makes the passed scope its
        // receiver.
        with(scope) {
            // Mask bits count from selected, without the scope, so modifier is bit 3 and
            // interactionSource bit 8; a null colors also falls back to
            // NavigationBarItemDefaults.colors().
            this.NavigationBarItem(
                selected = selected,
                onClick = onClick,
                icon = icon,
                modifier = if (default.isDefault(3)) Modifier else modifier ?: Modifier,
                enabled = if (default.isDefault(4)) true else enabled,
                label = if (default.isDefault(5)) null else label,
                alwaysShowLabel = if (default.isDefault(6)) true else alwaysShowLabel,
                colors = if (default.isDefault(7) || colors == null) NavigationBarItemDefaults.colors() else colors,
                interactionSource = if (default.isDefault(8)) null else interactionSource,
            )
        }
    }
}
