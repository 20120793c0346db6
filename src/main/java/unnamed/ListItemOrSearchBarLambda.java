/*
 * Packs the arguments of a list item call or a search bar call into one object that can be passed
 * where a two-argument composable function is expected. The constructor that ran is recorded in
 * kind, and the Object-typed fields hold whatever type that constructor put in them, so any reader
 * must cast according to kind. The stored values are not used by invoke, which only returns Unit.
 */
package unnamed;

import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.material3.ListItemColors;
import androidx.compose.material3.ListItemKt;
import androidx.compose.material3.SearchBarColors;
import androidx.compose.material3.SearchBarKt;
import androidx.compose.material3.SearchBarScrollBehavior;
import androidx.compose.material3.SearchBarState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Holds the arguments for one of two composable calls in shared fields: a list item (kind 0) or a
 * search bar (kind 1). The field names fit neither call exactly. Each constructor decides which
 * argument goes into which field; invoke reads none of them and returns Unit.
 */
public final class ListItemOrSearchBarLambda implements Function2 {
    public final Object colors;
    public final Object content;
    public final Function2 firstSlot;
    public final float tonalElevation;
    public final Object insets;
    /**
     * Set to 0 by the list item constructor and to 1 by the search bar constructor; nothing else
     * changes it.
     */
    public final int kind;
    public final Modifier modifier;
    public final Object scrollBehavior;
    public final Object secondSlot;
    public final float shadowElevation;
    /**
     * Both flag words are stored exactly as passed, in the same two fields for either kind.
     */
    public final int updateChangedFlags0;
    public final int updateChangedFlags1;

    /**
     * The six function slots are stored in parameter order: firstSlot, modifier, secondSlot,
     * colors, insets and content, even where a field's name does not match the slot it holds.
     */
    public ListItemOrSearchBarLambda(Function2 firstSlot, Modifier modifier, Function2 secondSlot, Function2 colors, Function2 insets, Function2 content, ListItemColors listItemColors, float tonalElevation, float shadowElevation, int updateChangedFlags0, int updateChangedFlags1) {
        this.kind = 0;
        this.firstSlot = firstSlot;
        this.modifier = modifier;
        this.secondSlot = secondSlot;
        this.colors = colors;
        this.insets = insets;
        this.content = content;
        // For kind 0, the list item colors are stored in scrollBehavior.
        this.scrollBehavior = listItemColors;
        this.tonalElevation = tonalElevation;
        this.shadowElevation = shadowElevation;
        this.updateChangedFlags0 = updateChangedFlags0;
        this.updateChangedFlags1 = updateChangedFlags1;
    }

    /**
     * Both the composer and the changed flags are ignored, so calling this draws nothing.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        return Unit.INSTANCE;
    }

    /**
     * The search bar state goes to secondSlot and its function to firstSlot, the shape into
     * colors, the search bar colors into insets, and the window insets into content.
     */
    public ListItemOrSearchBarLambda(SearchBarState searchBarState, Function2 function2, Modifier modifier, Shape shape, SearchBarColors searchBarColors, float tonalElevation, float shadowElevation, WindowInsets windowInsets, SearchBarScrollBehavior searchBarScrollBehavior, int updateChangedFlags0, int updateChangedFlags1) {
        this.kind = 1;
        this.secondSlot = searchBarState;
        this.firstSlot = function2;
        this.modifier = modifier;
        this.colors = shape;
        this.insets = searchBarColors;
        this.tonalElevation = tonalElevation;
        this.shadowElevation = shadowElevation;
        this.content = windowInsets;
        this.scrollBehavior = searchBarScrollBehavior;
        this.updateChangedFlags0 = updateChangedFlags0;
        this.updateChangedFlags1 = updateChangedFlags1;
    }
}
