/*
 * Dynamic-proxy handler that sets the touchable area of the overlay's ComposeView whenever insets
 * are computed. It acts only on onComputeInternalInsets calls with at least one argument, and
 * reaches the insets object through the reflected method and field it was given. A gone view gets
 * an empty region, an expanded island takes the whole frame, and otherwise the region is sized
 * from the view model's island bounds. Every call returns null.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import android.graphics.Region;
import android.util.Log;
import android.view.View;

import androidx.compose.ui.platform.ComposeView;

import com.agupta07505.smartisland.service.SmartIslandOverlayService;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class TouchRegionHandler implements InvocationHandler {
    public final SmartIslandOverlayService service;
    public final ComposeView composeView;
    public final Method insetsMethod;
    public final Field regionField;

    public TouchRegionHandler(SmartIslandOverlayService service, ComposeView composeView, Method insetsMethod, Field regionField) {
        this.service = service;
        this.composeView = composeView;
        this.insetsMethod = insetsMethod;
        this.regionField = regionField;
    }

    @Override // java.lang.reflect.InvocationHandler
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        SmartIslandOverlayService service = this.service;
        View view = this.composeView;
        Method insetsMethod = this.insetsMethod;
        // Touchable-insets mode 3 restricts touches to the given region; 0 uses the whole frame.
        Integer regionMode = 3;
        Field regionField = this.regionField;
        // Any other method name, or a call with no arguments, falls through to return null without
        // touching the insets.
        if (Intrinsics.areEqual(method.getName(), "onComputeInternalInsets") && args != null && args.length != 0) {
            Object insets = args[0];
            IslandViewModel viewModel = service.viewModel;
            // An uninitialized view model throws UninitializedPropertyAccessException here; the
            // throw null after it is never reached.
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            boolean isExpanded = (Boolean) viewModel.isExpanded.getValue();
            boolean isGone = view.getVisibility() == View.GONE;
            Log.d("SmartIslandOverlayService",
                    "onComputeInternalInsets callback: isExpanded=" + isExpanded + " isGone=" + isGone);
            // Visibility is checked before expansion, so a gone view gets the empty region even
            // while expanded.
            if (isGone) {
                insetsMethod.invoke(insets, regionMode);
                ((Region) regionField.get(insets)).setEmpty();
                return null;
            }
            if (isExpanded) {
                insetsMethod.invoke(insets, 0);
                return null;
            }
            insetsMethod.invoke(insets, regionMode);
            float density = service.getResources().getDisplayMetrics().density;
            int widthPixels = service.getResources().getDisplayMetrics().widthPixels;
            IslandViewModel viewModel2 = service.viewModel;
            if (viewModel2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
            }
            IslandBounds bounds = (IslandBounds) viewModel2.layout.bounds.getValue();
            // Bounds are in dp; 12 dp of width and 16 dp of height are added before scaling to
            // pixels.
            float width = (bounds.width + 12.0F) * density;
            float height = (bounds.height + 16.0F) * density;
            // The island is centered horizontally and then shifted by its offset.
            int left = (int) (bounds.offsetX * density + (widthPixels - width) / 2.0F);
            int top = (int) (bounds.offsetY * density);
            // The int casts truncate toward zero, so fractional pixel edges are dropped.
            int right = (int) (left + width);
            int bottom = (int) (top + height);
            Log.d("SmartIslandOverlayService",
                    "onComputeInternalInsets: region set to (" + left + ", " + top + ", " + right + ", " + bottom + ")");
            ((Region) regionField.get(insets)).set(left, top, right, bottom);
            return null;
        }
        return null;
    }
}
