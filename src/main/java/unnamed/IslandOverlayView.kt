/*
 * Draws a black rounded island that animates between a collapsed pill, sized and placed by an
 * IslandDecision, and an expanded panel nearly as wide as the screen. One Boolean transition
 * drives width, height, offsets, corner radius and the fade, scale and slide of two content
 * layers, so they all move together whenever expanded changes. ExpandedIslandContent reports its
 * height through a callback into a state that the height animation reads as its target. Taps and
 * horizontal drags go back to the caller through callbacks, and a shared dragOffset moves the
 * island under the finger until it springs back after release.
 */
package unnamed

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * The main island UI container with collapse/expand animations.
 */
@Composable
fun IslandOverlayView(
    decision: IslandDecision,
    expanded: Boolean,
    items: List<MusicInfo>,
    index: Int,
    contentItems: List<MusicInfo>,
    onPageSelected: (Int) -> Unit,
    onDismissPage: (Int) -> Unit,
    onPageAction: (Int) -> Unit,
    onIslandTap: () -> Unit,
    onSwipeRight: () -> Unit,
    onSwipeLeft: () -> Unit,
    cornerRadius: Float,
    modifier: Modifier
) {
    // The collapsed geometry is taken from decision as plain numbers and turned into dp with .dp
    // where it is used.
    val collapsedOffsetX = decision.offsetX
    val collapsedCornerRadius = decision.cornerRadius
    val collapsedWidth = decision.width
    val collapsedHeight = decision.height

    // The pointerInput(Unit) blocks start once and are not restarted, so they read these updated
    // states to call the latest lambdas and see the current expanded flag rather than the values
    // captured when they began.
    val latestOnIslandTap by rememberUpdatedState(onIslandTap)
    val latestOnSwipeRight by rememberUpdatedState(onSwipeRight)
    val latestOnSwipeLeft by rememberUpdatedState(onSwipeLeft)
    val currentExpanded by rememberUpdatedState(expanded)

    val scope = rememberCoroutineScope()
    // Horizontal drag in pixels, positive to the right; it is added to translationX of both the
    // island and the back plate.
    var dragOffset by remember { mutableStateOf(0f) }

    val context = LocalContext.current
    val displayMetrics = context.resources.displayMetrics
    val screenWidth = displayMetrics.widthPixels
    val halfScreenWidth = screenWidth / 2f
    // Expanded width is 95% of the screen converted from pixels to dp, e.g. 1080 px at density
    // 2.75 gives about 392.7 dp, times 0.95 is about 373 dp.
    val maxWidth = (screenWidth / displayMetrics.density * 0.95f).dp

    val transition = updateTransition(expanded, label = "islandTransition")

    // Width, offsets, radius, scale and slide share an underdamped spring (0.6) that overshoots
    // slightly; height uses a critically damped, stiff spring that settles without bounce; the
    // content layers fade with a 280 ms tween.
    val dpSpring: SpringSpec<Dp> = spring(dampingRatio = 0.6f, stiffness = 300f)
    val scaleSpring: SpringSpec<Float> = spring(dampingRatio = 0.6f, stiffness = 300f)
    val heightSpring: SpringSpec<Dp> = spring(dampingRatio = 1f, stiffness = 1500f)
    val alphaTween: TweenSpec<Float> = tween(durationMillis = 280, easing = FastOutSlowInEasing)

    // Height reported by the expanded content; starts from the collapsed height whenever the state flips
    val expandedHeight = remember(expanded) { mutableStateOf(collapsedHeight.dp) }

    // Animated properties
    val widthDp by transition.animateDp(
        transitionSpec = { dpSpring },
        label = "islandWidth"
    ) { if (it) maxWidth else collapsedWidth.dp }

    // On expanding, the target starts at the collapsed height, because expandedHeight is reset on
    // each flip, and it moves to the measured height once the content reports it.
    val heightDp by transition.animateDp(
        transitionSpec = { heightSpring },
        label = "islandHeight"
    ) { if (it) expandedHeight.value else collapsedHeight.dp }

    // The expanded panel is pushed down by cornerRadius dp; the collapsed island sits at the top.
    val yOffsetDp by transition.animateDp(
        transitionSpec = { dpSpring },
        label = "islandYOffset"
    ) { if (it) cornerRadius.dp else 0.dp }

    val radiusDp by transition.animateDp(
        transitionSpec = { dpSpring },
        label = "islandRadius"
    ) { if (it) 34.dp else collapsedCornerRadius.dp }

    // Expanded, the x offset is zero so the panel is centred; collapsed, it shifts by the
    // decision's offset.
    val xOffsetDp by transition.animateDp(
        transitionSpec = { dpSpring },
        label = "islandXOffset"
    ) { if (it) 0.dp else collapsedOffsetX.dp }

    // This and expandedContentAlpha use the same tween with swapped end values, so the two layers
    // cross-fade and their alphas sum to one.
    val compactContentAlpha by transition.animateFloat(
        transitionSpec = { alphaTween },
        label = "collapsedAlpha"
    ) { if (it) 0f else 1f }

    val expandedContentAlpha by transition.animateFloat(
        transitionSpec = { alphaTween },
        label = "expandedAlpha"
    ) { if (it) 1f else 0f }

    // The expanded layer grows from 92% to full size while it slides down from -12 dp.
    val contentScale by transition.animateFloat(
        transitionSpec = { scaleSpring },
        label = "contentScale"
    ) { if (it) 1f else 0.92f }

    val slideOffset by transition.animateDp(
        transitionSpec = { dpSpring },
        label = "contentSlideY"
    ) { if (it) 0.dp else (-12f).dp }

    // An index out of range, or an empty list, gives a null item and the Empty category for the
    // collapsed content.
    val currentItem = items.getOrNull(index)
    val currentCategory = currentItem?.category ?: NotificationCategory.Empty

    // Only while expanded does the full-screen box detect taps, so a tap outside the panel calls
    // onIslandTap.
    val outerModifier = if (currentExpanded) {
        modifier.fillMaxSize()
            .pointerInput(Unit) {
                // A tap outside the expanded island
                detectTapGestures { latestOnIslandTap() }
            }
    } else {
        modifier.fillMaxSize()
    }

    Box(
        modifier = outerModifier,
        contentAlignment = Alignment.TopStart
    ) {

        // Plate hinting at further items behind the island
        if (items.size > 1 && compactContentAlpha > 0f) {
            // The back plate has the same size and translation as the island and is drawn first,
            // so it sits beneath it; it is shown only with more than one item and while the
            // compact layer is visible, and it fades with it.
            Canvas(
                modifier = Modifier
                    .width(widthDp)
                    .height(heightDp)
                    .graphicsLayer {
                        // Centring example: on a 1080 px screen with a 300 px island, 540 - 150 =
                        // 390 px left edge, before the offset and the drag are added.
                        translationX = halfScreenWidth - size.width / 2f + xOffsetDp.toPx() + dragOffset
                        translationY = yOffsetDp.toPx()
                        alpha = compactContentAlpha
                    }
            ) {
                drawRoundRect(color = Color.DarkGray, cornerRadius = CornerRadius(radiusDp.toPx()))
            }
        }

        Box(
            modifier = Modifier
                .width(widthDp)
                .height(heightDp)
                .graphicsLayer {
                    // Centre the island horizontally and apply offsets and the current drag
                    translationX = halfScreenWidth - size.width / 2f + xOffsetDp.toPx() + dragOffset
                    translationY = yOffsetDp.toPx()
                }
                .clip(RoundedCornerShape(radiusDp))
                .background(Color.Black)
                .pointerInput(Unit) {
                    // Taps on the island act only when collapsed; when expanded they are left to
                    // the content.
                    detectTapGestures(onTap = { if (!currentExpanded) latestOnIslandTap() })
                }
                .pointerInput(displayMetrics.density) {
                    detectHorizontalDragGestures(
                        onDragEnd = {
                            if (!currentExpanded) {
                                // Only a collapsed island reacts to a released drag. Right calls
                                // onSwipeRight, left calls onSwipeLeft, and an offset of exactly zero
                                // calls neither.
                                if (dragOffset > 0f) latestOnSwipeRight() else if (dragOffset < 0f) latestOnSwipeLeft()
                            }
                            scope.launch {
                                // The swipe callback has already seen the released offset; any
                                // non-zero offset counts, with no threshold. Afterwards the offset
                                // animates back to zero with animate's default spring in the
                                // remembered scope.
                                animate(dragOffset, 0f) { value, _ -> dragOffset = value }
                            }
                        }
                    ) { change, dragAmount ->
                        change.consume()
                        // Consuming each change keeps other handlers from also acting on the drag,
                        // and the pixel deltas add up into dragOffset.
                        dragOffset += dragAmount
                    }
                },
            contentAlignment = Alignment.TopCenter
        ) {
            // ── Compact content layer ──────────────────────────────────────
            if (compactContentAlpha > 0f) {
                // The compact layer stays composed only while its alpha is above zero, so it
                // leaves the tree once fully faded.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer { alpha = compactContentAlpha },
                    contentAlignment = Alignment.TopStart
                ) {
                    CollapsedIslandContent(
                        currentCategory,
                        currentItem,
                        compactContentAlpha,
                        decision,
                        null
                    )
                }
            }

            // This checks expanded itself rather than the alpha, so on collapse the expanded
            // content is removed at once instead of fading out, while the compact layer fades in.
            if (expanded) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer {
                            alpha = expandedContentAlpha
                            scaleX = contentScale
                            scaleY = contentScale
                            // The slide is applied in pixels on top of the scale, so the content
                            // drops into place as it grows.
                            translationY = slideOffset.toPx()
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    // Expanded content
                    ExpandedIslandContent(
                        items,
                        contentItems,
                        index,
                        onPageSelected,
                        onDismissPage,
                        onPageAction,
                        onIslandTap,
                        cornerRadius.dp,
                        { height: Dp -> expandedHeight.value = height },
                        decision,
                        null
                    )
                }
            }
        }
    }
}
