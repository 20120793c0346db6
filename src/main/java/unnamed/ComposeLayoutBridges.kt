/*
 * Adapts Compose layout, unit and modifier calls to the flat JVM signatures the hand-emitted code
 * uses. Packed Long colors and text units are unpacked with colorOf and textUnitOf before each
 * library call, and results are packed back with packed() or Color.value. Each `$default` entry
 * point replaces the parameters its mask marks with the library default before calling the real
 * modifier. Composable entries run the library composable through composeWith with the caller's
 * composer.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.RowScope as LayoutRowScope

/*
 * Compose layout, unit and modifier entry points under the JVM names the hand-emitted code calls.
 * As on the JVM, a Dp is passed as its Float value, and a Color or TextUnit as its packed Long.
 * A `$default` mask marks the parameters that take the library's default (bit i = parameter i).
 */

internal fun Int.isDefault(index: Int): Boolean = this and (1 shl index) != 0

/** A packed color value as a Color. */
internal fun colorOf(value: Long): Color = Color(value.toULong())

/** A TextUnit packed as on the JVM: its unit type in the high word, its Float bits in the low word. */
internal fun textUnitOf(packed: Long): TextUnit {
    // The low 32 bits are the Float's raw bits; e.g. 16.sp packs as 0x1_4180_0000, so the low word
    // 0x41800000 reads back as 16f and type word 1 selects sp.
    val value = Float.fromBits(packed.toInt())
    // Any other type word, including 0, gives TextUnit.Unspecified.
    return when (packed and 0xFF_0000_0000L) {
        0x1_0000_0000L -> value.sp
        0x2_0000_0000L -> value.em
        else -> TextUnit.Unspecified
    }
}

/**
 * Unspecified and any other type pack with type word 0, which textUnitOf reads back as
 * Unspecified.
 */
internal fun TextUnit.packed(): Long {
    val type = when (this.type) {
        TextUnitType.Sp -> 0x1_0000_0000L
        TextUnitType.Em -> 0x2_0000_0000L
        else -> 0L
    }
    // Masking to the low word keeps a negative value's sign-extended bits out of the type word;
    // -1f has bits 0xBF800000 and would otherwise set every high bit.
    return type or (value.toRawBits().toLong() and 0xFFFF_FFFFL)
}

/** `Modifier.Companion` as generated code names it. */
val Modifier.Companion.Companion_2: Modifier.Companion get() = this

/** `Alignment.Companion` as generated code names it, with the alignments it reads. */
val Alignment.Companion.Companion_2: Alignment.Companion get() = this

fun Alignment.Companion.getStart(): Alignment.Horizontal = Start

fun Alignment.Companion.getCenterHorizontally(): Alignment.Horizontal = CenterHorizontally

fun Alignment.Companion.getTop(): Alignment.Vertical = Top

fun Alignment.Companion.getCenterVertically(): Alignment.Vertical = CenterVertically

/** The Arrangement object as generated code names it, with the arrangements it reads. */
val Arrangement.INSTANCE: Arrangement get() = this

fun Arrangement.getTop(): Arrangement.Vertical = Top

fun Arrangement.getStart(): Arrangement.Horizontal = Start

/**
 * The Float arrives as the Dp's value and is wrapped before spacedBy.
 */
fun Arrangement.spacedBy_0680j_4(space: Float): Arrangement.HorizontalOrVertical = spacedBy(Dp(space))

/** A Dp is its Float value on the JVM. */
fun Dp.Companion.constructor_impl(value: Float): Float = value

/** `Color.copy` on a packed color; the components the mask marks keep their value. */
fun Color.Companion.`copy_wmQWz5c$default`(color: Long, alpha: Float, red: Float, green: Float, blue: Float, mask: Int, marker: Any?): Long {
    // toLong and toULong keep the same 64 bits both ways; e.g. mask 0b1110 with alpha 0.5 changes
    // only alpha, and red, green and blue keep the input's values.
    val c = colorOf(color)
    return c.copy(
        alpha = if (mask.isDefault(0)) c.alpha else alpha,
        red = if (mask.isDefault(1)) c.red else red,
        green = if (mask.isDefault(2)) c.green else green,
        blue = if (mask.isDefault(3)) c.blue else blue,
    ).value.toLong()
}

/** `Int.sp`, packed. */
object TextUnitKt {
    @JvmStatic
    fun getSp(value: Int): Long = value.sp.packed()
}

object PaddingKt {
    @JvmStatic
    fun padding_3ABfNKs(modifier: Modifier, all: Float): Modifier = modifier.padding(Dp(all))

    @JvmStatic
    fun padding_VpY3zN4(modifier: Modifier, horizontal: Float, vertical: Float): Modifier =
        modifier.padding(horizontal = Dp(horizontal), vertical = Dp(vertical))

    @JvmStatic
    fun `padding_VpY3zN4$default`(modifier: Modifier, horizontal: Float, vertical: Float, mask: Int, marker: Any?): Modifier =
        padding_VpY3zN4(modifier, if (mask.isDefault(0)) 0f else horizontal, if (mask.isDefault(1)) 0f else vertical)

    @JvmStatic
    fun `padding_qDBjuR0$default`(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float, mask: Int, marker: Any?): Modifier =
        modifier.padding(
            start = Dp(if (mask.isDefault(0)) 0f else start),
            top = Dp(if (mask.isDefault(1)) 0f else top),
            end = Dp(if (mask.isDefault(2)) 0f else end),
            bottom = Dp(if (mask.isDefault(3)) 0f else bottom),
        )
}

object SizeKt {
    @JvmStatic
    fun fillMaxWidth(modifier: Modifier, fraction: Float): Modifier = modifier.fillMaxWidth(fraction)

    @JvmStatic
    fun `fillMaxWidth$default`(modifier: Modifier, fraction: Float, mask: Int, marker: Any?): Modifier =
        modifier.fillMaxWidth(if (mask.isDefault(0)) 1f else fraction)

    @JvmStatic
    fun `fillMaxSize$default`(modifier: Modifier, fraction: Float, mask: Int, marker: Any?): Modifier =
        modifier.fillMaxSize(if (mask.isDefault(0)) 1f else fraction)

    @JvmStatic
    fun size_3ABfNKs(modifier: Modifier, size: Float): Modifier = modifier.size(Dp(size))

    @JvmStatic
    fun width_3ABfNKs(modifier: Modifier, width: Float): Modifier = modifier.width(Dp(width))

    @JvmStatic
    fun height_3ABfNKs(modifier: Modifier, height: Float): Modifier = modifier.height(Dp(height))
}

/** `RowScope.weight` with its `$default` mask (bit 1: fill). */
object RowScope {
    @JvmStatic
    fun `weight$default`(scope: LayoutRowScope, modifier: Modifier, weight: Float, fill: Boolean, mask: Int, marker: Any?): Modifier =
        with(scope) { modifier.weight(weight, if (mask.isDefault(1)) true else fill) }
}

/** `ColumnScope.align` called with the modifier as an argument. */
fun ColumnScope.align(modifier: Modifier, alignment: Alignment.Horizontal): Modifier = with(this) { modifier.align(alignment) }

object SpacerKt {
    @JvmStatic
    fun Spacer(modifier: Modifier, composer: Composer, changed: Int) = composeWith(composer) { androidx.compose.foundation.layout.Spacer(modifier) }
}

object BackgroundKt {
    @JvmStatic
    fun `background_bw27NRU$default`(modifier: Modifier, color: Long, shape: Shape?, mask: Int, marker: Any?): Modifier =
        modifier.background(colorOf(color), if (mask.isDefault(1) || shape == null) RectangleShape else shape)
}

object BorderStrokeKt {
    @JvmStatic
    fun BorderStroke_cXLIe8U(width: Float, color: Long): BorderStroke = BorderStroke(Dp(width), colorOf(color))
}

object RoundedCornerShapeKt {
    @JvmStatic
    fun RoundedCornerShape_0680j_4(size: Float): RoundedCornerShape = RoundedCornerShape(Dp(size))
}

object StringResources_androidKt {
    @JvmStatic
    fun stringResource(id: Int, composer: Composer, changed: Int): String = composeWith(composer) { androidx.compose.ui.res.stringResource(id) }
}
