/*
 * Builds an About screen as a column of full-width outlined cards, plus a contact button and small
 * icons. AboutSection lays out two text cards itself, then two more whose content comes from
 * sectionContent(context, kind) for kind 0 and then 1. ContactButton wraps an OutlinedButton whose
 * row content is a remembered composable lambda instance built from ComposeSectionLambda(0, icon,
 * label). The icon functions draw 18dp glyphs, either with Canvas strokes or with a tinted box
 * holding text.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Four bordered cards sit 14dp apart. All share a flat surface container, 16dp corners and a
 * 40%-alpha outline border.
 */
@Composable
fun AboutSection() {
    // Read once during composition and handed unchanged to sectionContent for both looped cards.
    val context = LocalContext.current

    Column(
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // This first card holds two paragraphs split by a divider. The card parameters are
        // repeated on all four cards, so a style change has to be made in each place to keep them
        // matching.
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 0.dp
            ),
            border = BorderStroke(
                1.dp,
                MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f)
            )
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                Text(
                    text = "This app is an open-source project created by Example Dev.",
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Start,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )

                // The 10dp spacers on either side of the divider keep both paragraphs equally far
                // from it.
                Spacer(modifier = Modifier.height(10.dp))
                HorizontalDivider(
                    thickness = 0.dp,
                    color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f)
                )
                Spacer(modifier = Modifier.height(10.dp))

                Text(
                    text = "This version of the project is a heavily modified (modded) release, with performance tuning and behavior changes tailored for this fork.",
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Start,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }

        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surface
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 0.dp
            ),
            border = BorderStroke(
                1.dp,
                MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f)
            )
        ) {
            // spacedBy(10.dp) only adds gaps between children, so with the single Text it has no
            // effect until a second child is added.
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Text(
                    text = "Built by Example Dev. The source code and its licence are linked under Open Source and Licence.",
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Start,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )

            }
        }

        // The contact buttons, then the version and legal entries, in the same card style.
        for (kind in 0..1) {
            // The loop runs kind 0 and then kind 1, so the two generated cards appear in that
            // order under the text cards.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f)),
                content = sectionContent(context, kind)
            )
        }
    }
}

/**
 * modifier has no default, so every caller must pass one. remember(icon, label) keeps the same
 * lambda instance until icon or label changes, so recomposition does not build a new content
 * lambda. onClick goes straight to the button and is not a key.
 */
@Composable
fun ContactButton(
    icon: @Composable () -> Unit,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    // The icon and label sit side by side, 6dp apart (ComposeSectionLambda kind 0). The 8dp
    // horizontal content padding frames both.
    @Suppress("UNCHECKED_CAST")
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 6.dp),
        content = asComposable<@Composable RowScope.() -> Unit>(remember(icon, label) { composableLambdaInstance(627705073, true, ComposeSectionLambda(0, icon, label)) })
    )
}

@Composable
fun EmailIcon(color: Color) {
    Canvas(modifier = Modifier.size(18.dp)) {
        // The stroke width is converted from dp to pixels with the current density. At density 2,
        // 1.5dp becomes 3px.
        val strokeWidth = 1.5.dp.toPx()
        // Envelope outline with its flap
        drawRect(color = color, style = Stroke(width = strokeWidth))
        // The two lines run from the top corners to the centre and form the flap. On an 18dp
        // canvas at density 2 (36px), they run from (0,0) and (36,0) to meet at (18,18).
        drawLine(color, Offset(0f, 0f), Offset(size.width / 2f, size.height / 2f), strokeWidth)
        drawLine(color, Offset(size.width, 0f), Offset(size.width / 2f, size.height / 2f), strokeWidth)
    }
}

@Composable
fun GithubIcon(color: Color) {
    Canvas(modifier = Modifier.size(18.dp)) {
        // drawCircle without a radius or centre uses half the smaller side, centred, so the ring
        // touches the canvas edges.
        drawCircle(color = color, style = Stroke(width = 1.5.dp.toPx()))
    }
}

@Composable
fun InstagramIcon() {
    Canvas(modifier = Modifier.size(18.dp)) {
        val strokeWidth = 1.5.dp.toPx()
        // The colour is fixed to Magenta here, while EmailIcon and GithubIcon take it as a
        // parameter.
        drawRect(color = Color.Magenta, style = Stroke(width = strokeWidth))
        // A quarter of the smaller side gives a ring half as wide as the frame. On a 36px canvas
        // that is a 9px radius, centred by default.
        drawCircle(color = Color.Magenta, radius = size.minDimension / 4f, style = Stroke(width = strokeWidth))
    }
}

@Composable
fun LinkedinIcon() {
    // The background is clipped to 3dp rounded corners, and contentAlignment centres the text in
    // the 18dp square.
    Box(
        modifier = Modifier
            .size(18.dp)
            .background(Color(0xFF0A66C2), RoundedCornerShape(3.dp)),
        contentAlignment = Alignment.Center
    ) {
        // The 2dp bottom padding shifts the centred text slightly upward inside the square.
        Text(
            text = "in",
            modifier = Modifier.padding(bottom = 2.dp),
            color = Color.White,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily.SansSerif
        )
    }
}
