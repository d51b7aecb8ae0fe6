package fennevio.apps.ditalix.b.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fennevio.apps.ditalix.core.CoreResources;
import fennevio.apps.ditalix.b.data.DownloadEntity;
import fennevio.apps.ditalix.free.R;

import tiny.lib.misc.util.StringUtils;

/**
 * Card showing an item's image, name, downloaded mark, info button and vote count. The checked
 * state tints the image with activeFilterColor.
 */
public class ItemCardView
        extends CardView
        implements Checkable {

    public UrlImageView infoButton;
    public ImageView downloadedMark;
    public ImageView itemImage;
    public TextView itemName;
    public ViewGroup voteButton;
    public ImageView voteImage;
    public TextView voteText;
    private DownloadEntity item;
    /**
     * Color overlay for checked item
     */
    private int activeFilterColor;
    /**
     * Tint for the vote image, applied when the user has rated the bound item.
     */
    private int voteFilterColor;
    private boolean checked;

    //region constructors
    public ItemCardView(final Context context) {
        super(context);
        // With no attributes, applyAttributes returns early, so both filter colors stay 0 (fully
        // transparent) until their setters are called.
        applyAttributes(context, null, 0);
    }

    public ItemCardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0);
    }

    public ItemCardView(final Context context, final AttributeSet attrs,
                        final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr);
    }
    //endregion

    /**
     * Inits default filters
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    private void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
        if(attrs == null)
            return;

        // Indices 0 to 3 are read as active color, active alpha, vote color and vote alpha, in
        // that order.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, CoreResources.Styleable.ItemCardView);

        int activeFc = attributes.getColor(0, Color.WHITE);
        // Alpha is given as a 0 to 1 fraction and scaled to 0 to 255. For example, the default 0.5
        // gives round(127.5) = 128.
        int activeFa = Math.round(attributes.getFloat(1, 0.5f) * 0xFF);
        int voteFc = attributes.getColor(2, Color.WHITE);
        int voteFa = Math.round(attributes.getFloat(3, 0.5f) * 0xFF);

        // The attribute color's own alpha is dropped and replaced by the scaled fraction, so white
        // at 0.5 becomes 0x80FFFFFF.
        activeFc = Color.argb(activeFa, Color.red(activeFc), Color.green(activeFc), Color.blue(activeFc));
        voteFc = Color.argb(voteFa, Color.red(voteFc), Color.green(voteFc), Color.blue(voteFc));

        activeFilterColor = activeFc;
        voteFilterColor = voteFc;

        attributes.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The child views are only found after inflation. Calling bind, setChecked or
        // updateVoteColor before this would use null fields.
        infoButton = (UrlImageView) findViewById(R.id.infoButton);
        voteButton = (ViewGroup) findViewById(R.id.voteButton);
        voteImage = (ImageView) findViewById(R.id.voteImage);
        voteText = (TextView) findViewById(R.id.voteText);
        itemName = (TextView) findViewById(R.id.itemName);
        itemImage = (ImageView) findViewById(R.id.itemImage);
        downloadedMark = (ImageView) findViewById(R.id.downloadedMark);
    }

    /**
     * Sets information and items, loads item image and shows it
     *
     * @param itemInfo      item to associate with created view
     * @param name          name of item to show in title
     * @param imageLoader   loader used for the item image
     * @param imageMediaUri URI of the item image
     */
    public void bindWithUriString(@Nullable DownloadEntity itemInfo, CharSequence name, Picasso imageLoader,
                                  String imageMediaUri, String infoUrl, boolean background, boolean active,
                                  ImageView.ScaleType scaleType) {
        // imageMediaUri must not be null here, because Uri.parse does not accept null, even though
        // bind itself takes a nullable Uri.
        bind(itemInfo, name, imageLoader, Uri.parse(imageMediaUri), infoUrl, background, active, scaleType);
    }

    /**
     * Sets information and items, loads item image and shows it
     *
     * @param itemInfo      item to associate with created view
     * @param name          name of item to show in title
     * @param imageLoader   loader used for the item image
     * @param imageMediaUri URI of the item image
     */
    public void bind(@Nullable DownloadEntity itemInfo, CharSequence name, Picasso imageLoader,
                     @Nullable Uri imageMediaUri, String infoUrl, boolean background, boolean active,
                     ImageView.ScaleType scaleType) {
		// Show/hide image mark
        downloadedMark.setVisibility(itemInfo != null && itemInfo.downloaded ? View.VISIBLE : View.GONE);

        // Is there a menu info url
        if(infoUrl != null) {
            // Show info button
            infoButton.setVisibility(View.VISIBLE);
            // Set infor url to open on click
            infoButton.setUrl(infoUrl);
        } else // Hide info button
        infoButton.setVisibility(View.GONE);

        // Voting available for this item?
        if(itemInfo == null) {
            // Hide vote button
            voteButton.setVisibility(View.GONE);
        } else {
            // Show and update rating count in vote button
            voteText.setText(String.valueOf(itemInfo.ratingCount));
            // Show vote button
            voteButton.setVisibility(View.VISIBLE);
        }

        // Should background image show?
        if(background)
            itemImage.setBackgroundResource(R.drawable.checkerboard_background);
        else
            itemImage.setBackgroundResource(0);

        // Does the image has a name?
        if(StringUtils.isNotEmpty(name)) {
            // Show name
            itemName.setText(name);
            itemName.setVisibility(View.VISIBLE);
        } else // Hide name
            itemName.setVisibility(View.GONE);

        itemImage.setScaleType(scaleType);

        // The checked flag is not changed here. isChecked can report false while the image carries
        // the active tint, until setChecked runs.
        if(active)
            itemImage.setColorFilter(activeFilterColor);
        else
            itemImage.setColorFilter(null);

        // Load item image
        imageLoader.load(imageMediaUri)
                   .placeholder(R.drawable.loading_indicator)
                   .tag("ItemCardView")
                   .into(itemImage);

        // Stored so updateVoteColor can re-tint after the rating changes. With a null item the
        // vote image keeps its previous tint, but the vote button is already hidden above.
        item = itemInfo;

        // Is there assicated DownloadEntity
        if(itemInfo != null)
            // Has user voted for this item?
            if(itemInfo.userRating > 0)
                // Change vote image's color to voted color
                voteImage.setColorFilter(voteFilterColor);
            else
                // Change vote image's color to unvoted color
                voteImage.setColorFilter(null);
    }

    /**
     * Updates voting color to unvoted (default) or voted (custom) depends on if user has voted for associated
     * DownloadEntity
     */
    public void updateVoteColor() {
        // Is there an associated DownloadEntity?
        if(item != null) {
            // Is user one of voters
            if(item.userRating > 0)
                // Change vote image color to voted color
                voteImage.setColorFilter(voteFilterColor);
            else
                // Change vote image color to default color
                voteImage.setColorFilter(null);
        }
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
    }

    @Override
    public void setChecked(boolean checked) {
        // The image is tinted directly instead of through drawable state. This replaces any tint
        // that bind set.
        this.checked = checked;

        // If item is checked
        if(this.checked)
            // Change color
            itemImage.setColorFilter(activeFilterColor);
        else
            // Remove color filter
            itemImage.setColorFilter(null);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    //region getters & setters

    public UrlImageView getInfoButton() {
        return infoButton;
    }

    public ImageView getDownloadedMark() {
        return downloadedMark;
    }

    public ImageView getItemImage() {
        return itemImage;
    }

    public TextView getItemName() {
        return itemName;
    }

    public View getVoteButton() {
        return voteButton;
    }

    public DownloadEntity getItem() {
        return item;
    }

    public int getActiveFilterColor() {
        return activeFilterColor;
    }

    /**
     * The new color is not reapplied to the current image. It takes effect on the next bind or
     * setChecked.
     */
    public void setActiveFilterColor(int activeFilterColor) {
        this.activeFilterColor = activeFilterColor;
    }

    public int getVoteFilterColor() {
        return voteFilterColor;
    }

    /**
     * The new color takes effect on the next bind or updateVoteColor, not immediately.
     */
    public void setVoteFilterColor(int voteFilterColor) {
        this.voteFilterColor = voteFilterColor;
    }

    public TextView getVoteText() {
        return voteText;
    }

    /**
     * Only the field changes. Later bind calls write the rating count into the replacement view.
     */
    public void setVoteText(TextView voteText) {
        this.voteText = voteText;
    }

    public ImageView getVoteImage() {
        return voteImage;
    }

    public void setVoteImage(ImageView voteImage) {
        this.voteImage = voteImage;
    }
    //endregion
}
