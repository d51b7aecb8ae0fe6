/*
 * A Drawable that takes whatever bounds it is given but draws another drawable at that drawable's
 * intrinsic size, centered inside them. setBounds stores the full bounds on the wrapper and
 * computes the inner rectangle for the wrapped drawable. Drawing, alpha, color filters, tint,
 * state, visibility, mirroring, themes, padding, outline and size queries are forwarded to the
 * wrapped drawable. Callback, invalidation, scheduling and filter-bitmap calls stay on the
 * wrapper. mutate returns a new wrapper around the result of the wrapped drawable's mutate.
 */
package fennevio.apps.ditalix.ui.drawable;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;

public class CenteredDrawableWrapper extends Drawable {
    /**
     * False until the first setBounds, so the first call always applies, even if the new bounds
     * equal the default empty rect.
     */
    private boolean boundsApplied;

    /**
     * Must be non-null, because every forwarding method calls it without a check.
     */
    private Drawable wrapped;

    public CenteredDrawableWrapper(Drawable wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Every setBounds call with changed bounds takes effect, including resizes, so both this
        // drawable's bounds and the wrapped position follow the latest bounds.
        Rect current = getBounds();
        // Unchanged bounds skip the work, so repeated layout passes with the same rect neither
        // reset super's bounds nor move the wrapped drawable.
        if (!boundsApplied || current.left != left || current.top != top
                || current.right != right || current.bottom != bottom) {
            boundsApplied = true;
            // this drawable takes the full bounds
            super.setBounds(left, top, right, bottom);
            // the wrapped drawable keeps its intrinsic size, centered in those bounds
            int ownWidth = wrapped.getIntrinsicWidth();
            int ownHeight = wrapped.getIntrinsicHeight();
            // Offsets are measured from left and top. Bounds
            // 0,0,100,60 with a 24x24 drawable give 38,18,62,42. Odd sizes round down through
            // integer division.
            int left2 = left + (right - left) / 2 - ownWidth / 2;
            int top2 = top + (bottom - top) / 2 - ownHeight / 2;
            // A drawable larger than the bounds extends past them equally on both sides; for
            // example, 40x40 in 0,0,20,20 gives -10,-10,30,30.
            int right2 = left2 + ownWidth;
            int bottom2 = top2 + ownHeight;
            wrapped.setBounds(left2, top2, right2, bottom2);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Only the wrapped drawable is painted, at its centered rect, and the rest of the
        // wrapper's bounds stay untouched.
        wrapped.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        wrapped.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        wrapped.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return wrapped.getOpacity();
    }

    @Override
    public void setChangingConfigurations(int configs) {
        wrapped.setChangingConfigurations(configs);
    }

    @Override
    public int getChangingConfigurations() {
        return wrapped.getChangingConfigurations();
    }

    @Override
    public void setDither(boolean dither) {
        wrapped.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        // This setting stays on the wrapper instead of being forwarded, unlike setDither.
        super.setFilterBitmap(filter);
    }

    @Override
    public Callback getCallback() {
        // Returns this wrapper's own callback. Invalidate and schedule requests likewise go
        // through this wrapper's callback.
        return super.getCallback();
    }

    @Override
    public void invalidateSelf() {
        super.invalidateSelf();
    }

    @Override
    public void scheduleSelf(Runnable what, long when) {
        super.scheduleSelf(what, when);
    }

    @Override
    public void unscheduleSelf(Runnable what) {
        super.unscheduleSelf(what);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public int getAlpha() {
        return wrapped.getAlpha();
    }

    @Override
    public void setColorFilter(int color, PorterDuff.Mode mode) {
        wrapped.setColorFilter(color, mode);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setTint(int tintColor) {
        wrapped.setTint(tintColor);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setTintList(ColorStateList tint) {
        wrapped.setTintList(tint);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        wrapped.setTintMode(tintMode);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public ColorFilter getColorFilter() {
        return wrapped.getColorFilter();
    }

    @Override
    public void clearColorFilter() {
        wrapped.clearColorFilter();
    }

    @Override
    public boolean isStateful() {
        return wrapped.isStateful();
    }

    @Override
    public boolean setState(int[] stateSet) {
        // The return value is the wrapped drawable's answer to whether its appearance changed. The
        // wrapper's own state set is not updated, and getState also reads from the wrapped
        // drawable.
        return wrapped.setState(stateSet);
    }

    @Override
    public int[] getState() {
        return wrapped.getState();
    }

    @Override
    public void jumpToCurrentState() {
        wrapped.jumpToCurrentState();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // Visibility is passed to the wrapped drawable only, and the wrapper's own visible flag
        // from super stays as it was.
        return wrapped.setVisible(visible, restart);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void setAutoMirrored(boolean mirrored) {
        wrapped.setAutoMirrored(mirrored);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public boolean isAutoMirrored() {
        return wrapped.isAutoMirrored();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void applyTheme(Resources.Theme t) {
        wrapped.applyTheme(t);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean canApplyTheme() {
        return wrapped.canApplyTheme();
    }

    @Override
    public Region getTransparentRegion() {
        return wrapped.getTransparentRegion();
    }

    @Override
    public int getMinimumWidth() {
        // The minimum size is the wrapped drawable's, so the wrapper asks for no extra room around
        // it.
        return wrapped.getMinimumWidth();
    }

    @Override
    public int getMinimumHeight() {
        return wrapped.getMinimumHeight();
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Padding comes from the wrapped drawable, although that drawable covers only the centered
        // part of the bounds.
        return wrapped.getPadding(padding);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void getOutline(Outline outline) {
        wrapped.getOutline(outline);
    }

    @Override
    public Drawable mutate() {
        // The new wrapper starts with boundsApplied false and default bounds, so its next
        // setBounds always recomputes the centered rect.
        return new CenteredDrawableWrapper(wrapped.mutate());
    }
}
