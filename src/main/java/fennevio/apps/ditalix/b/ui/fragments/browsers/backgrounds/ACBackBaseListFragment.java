package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import rx.RxExtensions;

import fennevio.apps.ditalix.b.data.BackgroundData;
import fennevio.apps.ditalix.b.data.DownloadEntity;
import fennevio.apps.ditalix.b.data.model.DitalixBackground;
import fennevio.apps.ditalix.ui.base.browser.ItemViewHolder;
import fennevio.apps.ditalix.ui.base.browser.RatedSource;
import fennevio.apps.ditalix.ui.base.browser.RatingHost;
import fennevio.apps.ditalix.b.ui.widgets.ItemCardView;
import fennevio.apps.ditalix.core.utils.ApiResourceLoader;
import fennevio.apps.ditalix.b.utils.requests.ApiListRequest;
import fennevio.apps.ditalix.b.utils.requests.BackgroundRatingRequest;
import fennevio.apps.ditalix.b.utils.requests.RatingRequest;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import rx.Observable;

import tiny.lib.misc.annotations.LayoutResource;
import tiny.lib.misc.app.ViewBindings;

@LayoutResource(layout = "R.layout.items_list_fragment")
public abstract class ACBackBaseListFragment<T extends ApiListRequest<BackgroundData>> extends BaseBackListFragment<T> implements RatingHost<BackgroundData>, RatedSource<BackgroundData, DitalixBackground> {

    /**
     * Holds the one descriptor, at index 0, that getCopyrightView passes to its delegate.
     */
    private static final KProperty[] propertyDelegates;

    static {
        KProperty copyrightViewProperty = (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ACBackBaseListFragment.class), "copyrightView", "getCopyrightView()Landroid/view/View;"));
        propertyDelegates = new KProperty[]{copyrightViewProperty};
    }

    /**
     * View-binding delegate behind getCopyrightView; it is first read in onViewCreated, after the
     * parent has created the view.
     */
    private final ReadOnlyProperty copyrightView$delegate = ViewBindings.bindView$default(this, null, 1, null);

    /**
     * Forwards to downloadBackground so a subclass override there also applies to downloads
     * requested through this interface method.
     */
    @Override
    public Observable downloadItem(BackgroundData downloadEntity) {
        return downloadBackground((BackgroundData) downloadEntity);
    }

    @Override
    public RatingRequest createRatingRequest(BackgroundData downloadEntity) {
        return createItemRatingRequest((BackgroundData) downloadEntity);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        getCopyrightView().setVisibility(0);
        getCopyrightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    ACBackBaseListFragment.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://wall.alphacoders.com")));
                } catch (Exception e) {
                    // Ignored when no activity can open the link.
                }
            }
        });
    }

    @Override
    public void bindViewHolder(int position, ItemViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // After the parent binds the card, the vote button loses its listener, its clickability
        // and its background, so it can no longer start a vote. It stays in the layout unless a
        // subclass hides it.
        super.bindViewHolder(position, holder);
        ItemCardView itemCardView = (ItemCardView) holder.getView();
        itemCardView.voteButton.setOnClickListener(null);
        itemCardView.voteButton.setClickable(false);
        itemCardView.voteButton.setBackground(null);
    }

    /**
     * The item is only null-checked; every item gets the same fixed rating request, whatever its
     * content.
     */
    public RatingRequest createItemRatingRequest(BackgroundData backgroundData) {
        Intrinsics.checkParameterIsNotNull(backgroundData, "item");
        return new BackgroundRatingRequest("", "", 0);
    }

    @Override
    public Observable<DitalixBackground> downloadBackground(BackgroundData backgroundData) {
        Intrinsics.checkParameterIsNotNull(backgroundData, "item");
        // The processed background goes through RxExtensions.compact, then DownloadedSelfSetter
        // sets downloadedSelf on each emitted background before subscribers receive it.
        Observable observable = RxExtensions.compact(ApiResourceLoader.INSTANCE.processBackground(backgroundData)).doOnNext(DownloadedSelfSetter.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(observable, "Http.downloadFullBackgro\u2026t.downloadedSelf = true }");
        return observable;
    }

    public final View getCopyrightView() {
        return (View) this.copyrightView$delegate.getValue(this, propertyDelegates[0]);
    }
}
