/*
 * Frame container that keeps its own visibility in step with its children. It becomes GONE when a
 * removal leaves no children, and turns VISIBLE again when a child is added. The constructors only
 * pass through to FrameLayout, so apart from this visibility rule it behaves as a plain frame.
 */
package fennevio.apps.ditalix.b.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A {@link FrameLayout} that will automatically hide when it's empty and show when they're some views
 */
public class AutoVisibleFrameLayout
        extends FrameLayout {
    public AutoVisibleFrameLayout(final Context context) {
        super(context);
    }

    public AutoVisibleFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoVisibleFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoVisibleFrameLayout(final Context context, final AttributeSet attrs, final int defStyleAttr,
                                  final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void removeView(final View view) {
        super.removeView(view);
        // The count is checked after the removal, so it reflects the children that remain.
        // Removing one of several children leaves visibility unchanged.
        if(getChildCount() == 0)
            setVisibility(View.GONE);
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        if(getChildCount() == 0)
            setVisibility(View.GONE);
    }

    @Override
    public void removeViewAt(final int index) {
        super.removeViewAt(index);
        if(getChildCount() == 0)
            setVisibility(View.GONE);
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        // ViewGroup routes its shorter addView overloads into this one, so each of them makes a
        // GONE frame visible before the child is attached.
        if(getVisibility() == View.GONE)
            setVisibility(View.VISIBLE);
        super.addView(child, index, params);
    }
}
