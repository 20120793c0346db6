/*
 * Shows one of two screens from a single set of three state holders, chosen by mode. In mode 0 it
 * reads red, green and blue during composition and renders a colour swatch with its hex code, plus
 * one labelled slider per channel whose changes go to StateSetterLambda with that channel's state.
 * In any other mode the red state holds the selected tab, and all three states go to
 * HomeStateCallback for the bottom bar.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * In mode 0 all three states must hold Numbers. In any other mode red must hold a BottomBarTab, or
 * the casts throw.
 */
public class ColorPickerContent(
    @JvmField public val red: MutableState<*>,
    @JvmField public val green: MutableState<*>,
    @JvmField public val blue: MutableState<*>,
    @JvmField public val mode: Int
) {
    // Mode 0 shows the RGB picker body; any other mode shows the home screen bottom bar.
    @Composable
    public operator fun invoke(): Unit = when (mode) {
            0 -> Column(Modifier.fillMaxWidth(), Arrangement.spacedBy(12.dp), Alignment.Start) {
                    // toInt truncates toward zero, so a stored 127.9 shows and paints as 127.
                    val r: Int = (red.value as Number).toInt()
                    val g: Int = (green.value as Number).toInt()
                    val b: Int = (blue.value as Number).toInt()
                    val color: Color = Color(r, g, b)
                    // The clip comes before background so the fill follows the rounded corners.
                    // The border repeats the same 8.dp shape so it traces that outline.
                    Box(Modifier.fillMaxWidth().height(60.dp).clip(RoundedCornerShape(8.dp)).background(color).border(1.dp, MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.3f), RoundedCornerShape(8.dp)), contentAlignment = Alignment.Center) {
                            // Dark text on light colors, light text on dark colors
                            val luminance: Double = 0.299 * r + 0.587 * g + 0.114 * b
                            // %02X gives two upper-case hex digits per channel, so (255, 8, 0)
                            // prints as #FF0800. For (200, 200, 200) the weighted sum is 200,
                            // which is above 186, so the text is black. Pure red gives 76.245, so
                            // its text is white.
                            Text(String.format("#%02X%02X%02X", r, g, b), color = if (luminance > 186.0) Color.Black else Color.White, fontWeight = FontWeight.Bold, fontSize = 14.sp)
                        }
                    // Modifier.Companion is the empty Modifier, so this column only stacks its
                    // label row above its slider.
                    Column(Modifier.Companion, Arrangement.Top, Alignment.Start) {
                            Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.Top) {
                                    Text("Red", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
                                    // Shows the truncated integer, not the slider's raw float.
                                    Text(r.toString(), style = MaterialTheme.typography.bodyMedium)
                                }
                            // remember has no keys, so the same lambda is kept across
                            // recompositions. The slider's 0..255 range matches the integer
                            // channel range that Color(r, g, b) reads.
                            Slider(r.toFloat(), remember { { v: Float -> StateSetterLambda(red as MutableState<Any?>, 8).invoke(v) } }, Modifier.fillMaxWidth(), valueRange = 0f..255f)
                        }
                    Column(Modifier.Companion, Arrangement.Top, Alignment.Start) {
                            Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.Top) {
                                    Text("Green", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
                                    Text(g.toString(), style = MaterialTheme.typography.bodyMedium)
                                }
                            // Same pattern as the red slider, bound to the green state.
                            Slider(g.toFloat(), remember { { v: Float -> StateSetterLambda(green as MutableState<Any?>, 9).invoke(v) } }, Modifier.fillMaxWidth(), valueRange = 0f..255f)
                        }
                    Column(Modifier.Companion, Arrangement.Top, Alignment.Start) {
                            Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.Top) {
                                    Text("Blue", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
                                    Text(b.toString(), style = MaterialTheme.typography.bodyMedium)
                                }
                            // Same pattern as the red slider, bound to the blue state.
                            Slider(b.toFloat(), remember { { v: Float -> StateSetterLambda(blue as MutableState<Any?>, 10).invoke(v) } }, Modifier.fillMaxWidth(), valueRange = 0f..255f)
                        }
                }
            else -> SmartIslandBottomBar(red.value as BottomBarTab, remember { HomeStateCallback(red, green, blue, 0) })
        }
}
