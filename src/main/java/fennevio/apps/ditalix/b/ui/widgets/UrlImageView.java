/*
 * Image view that acts as a link. Once it is given a URL, tapping it opens that URL with an
 * ACTION_VIEW intent, and the system chooses which app handles it.
 */
package fennevio.apps.ditalix.b.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An {@link ImageView} that shows URL specified and opens URL in default external app
 */
public class UrlImageView extends ImageView {
    private String url;
    /**
     * Open {@link #url} when clicked
     */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The url field is read at click time, so a later setUrl changes the target without
            // replacing the listener.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
        }
    };

    public UrlImageView(final Context context) {
        super(context);
    }

    public UrlImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public UrlImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UrlImageView(final Context context, final AttributeSet attrs, final int defStyleAttr,
                        final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setUrl(final String url) {
        this.url = url;
        // Clicks are wired only here, so before the first setUrl this class adds no click handler.
        // Repeated calls reuse the same listener instance.
        setOnClickListener(clickListener);
    }
}
