/*
 * Shows the device's photo folders as a two-column card grid of backgrounds. Pages come from
 * BucketsOnSubscribe, which emits one DitalixBackground per folder. bindViewHolder shows each
 * folder's image count where other browsers show votes. A tap replaces the main view with
 * BackGalleryFragment for that folder. GalleryBucket is the per-folder record that BucketMapper
 * fills from a cursor row and that BucketsOnSubscribe groups, counts and sorts.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import fennevio.apps.ditalix.b.data.BackgroundData;
import fennevio.apps.ditalix.b.data.DownloadEntity;
import fennevio.apps.ditalix.b.data.model.DitalixBackground;
import fennevio.apps.ditalix.ui.base.browser.DitalixDbItemsPresenter;
import fennevio.apps.ditalix.ui.base.browser.ItemViewHolder;
import fennevio.apps.ditalix.b.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.core.utils.ApiResourceLoader;
import fennevio.apps.ditalix.b.utils.requests.BackgroundRatingRequest;
import fennevio.apps.ditalix.b.utils.requests.RatingRequest;
import fennevio.apps.ditalix.free.R;

import rx.Observable;

import tiny.lib.misc.annotations.ContentView;
import tiny.lib.views.recycler.ItemSelectionSupport;

@ContentView("R.layout.items_gallery_list_fragment")
public final class BackGalleryBucketsFragment extends DitalixDbItemsPresenter {
    /**
     * Nothing here assigns it, so getInitialPosition() returns the int default of 0.
     */
    private int initialPosition;
    private final CharSequence title = "Gallery";
    private final ItemSelectionSupport.ChoiceMode selectionMode = ItemSelectionSupport.ChoiceMode.NONE;
    /**
     * Set to 2 in the constructor and reported to the base presenter through getColumnCount().
     */
    private final int columnCount;

    public BackGalleryBucketsFragment() {
        columnCount = 2;
    }

    @Override
    public RatingRequest createRatingRequest(DownloadEntity entity) {
        return ratingRequestFor((BackgroundData) entity);
    }

    @Override
    public void onItemClick(Object item, int position, View view) {
        onItemClick((DitalixBackground) item, position, view);
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public int getInitialPosition() {
        return initialPosition;
    }

    @Override
    public ItemSelectionSupport.ChoiceMode getSelectionMode() {
        return selectionMode;
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    // the backgrounds' votes, as BackGalleryFragment's
    @Override
    public int getSourceId() {
        return 2;
    }

    @Override
    public Observable<DitalixBackground> fetchPage(int offset, int limit) {
        // Each subscription runs a fresh media query for this window. For example, offset 20 with
        // limit 20 emits the 21st to 40th folder in name order.
        Observable observable = Observable.create((Observable.OnSubscribe) new BucketsOnSubscribe(offset, limit));
        // The observable passes through the transformer returned by bindToLifecycle() before it
        // goes back to the base presenter.
        Observable composed = observable.compose((Observable.Transformer) bindToLifecycle());
        return composed;
    }

    @Override
    public void bindViewHolder(int position, ItemViewHolder holder) {
        DitalixBackground item = (DitalixBackground) this.getItems().get(position);
        ((ItemCardView) holder.getView()).bindWithUriString((DownloadEntity) item.backgroundData, (CharSequence) ((BackgroundData) item.backgroundData).name, ApiResourceLoader.INSTANCE.getPicasso(), item.thumbnail.toString(), (String) null, false, this.getItemSelectionSupport().isItemChecked(position), ImageView.ScaleType.CENTER_CROP);
        ((ItemCardView) holder.getView()).voteImage.setVisibility(8);
        ((ItemCardView) holder.getView()).voteText.setText((CharSequence) this.getResources().getString(R.string.gallery_items_count, Long.valueOf(item.getData().ratingCount)));
        ((ItemCardView) holder.getView()).voteText.setVisibility(0);
        ((ItemCardView) holder.getView()).voteText.setClickable(false);
        ((ItemCardView) holder.getView()).voteButton.setVisibility(0);
        ((ItemCardView) holder.getView()).voteButton.setClickable(false);
    }

    public RatingRequest ratingRequestFor(BackgroundData item) {
        String id = item.id;
        return (RatingRequest) (new BackgroundRatingRequest("", id, 0));
    }

    public void onItemClick(DitalixBackground item, int position, View view) {
        BackGalleryFragment fragment = new BackGalleryFragment();
        Bundle arguments = new Bundle();
        // The id is the folder's bucket id as a string, as set in BucketsOnSubscribe, and the
        // subtitle is the folder name.
        arguments.putString("bucket_id", item.getData().id);
        arguments.putString("subtitle", ((BackgroundData) item.getData()).name);
        fragment.setArguments(arguments);
        // Replacing R.id.mainView and adding to the back stack lets Back return to this folder
        // list. 4099 is FragmentTransaction.TRANSIT_FRAGMENT_FADE.
        this.getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainView, (Fragment) fragment).addToBackStack((String) null).setTransition(4099).commit();
    }

    @Override
    public boolean isActionModeEnabled() {
        return true;
    }

    /**
     * One image row of a media folder. bucketId identifies the folder, and id is the image row
     * whose URLs stand for the folder. count starts at 0 until the grouping pass in
     * BucketsOnSubscribe sets it to the folder's size.
     */
    public static final class GalleryBucket {
        private final String bucketName;
        private final long bucketId;
        private final long id;
        private int count;

        public GalleryBucket(String bucketName, long bucketId, long id, int count) {
            this.bucketName = bucketName;
            this.bucketId = bucketId;
            this.id = id;
            this.count = count;
        }

        public final String getBucketName() {
            return this.bucketName;
        }

        public final void setCount(int count) {
            this.count = count;
        }

        public final long getBucketId() {
            return this.bucketId;
        }

        public final long getId() {
            return this.id;
        }

        public final int getCount() {
            return this.count;
        }
    }
}
