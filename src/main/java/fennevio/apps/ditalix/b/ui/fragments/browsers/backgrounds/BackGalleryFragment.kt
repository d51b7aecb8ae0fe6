package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds

import android.os.Bundle
import android.provider.MediaStore.Images.ImageColumns.BUCKET_ID
import android.provider.MediaStore.Images.ImageColumns.DATE_TAKEN
import android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.ImageView
import fennevio.apps.ditalix.b.data.BackgroundData
import fennevio.apps.ditalix.b.data.BackgroundSource
import fennevio.apps.ditalix.b.data.ColorData
import fennevio.apps.ditalix.b.data.CropInfo
import fennevio.apps.ditalix.b.data.DownloadEntity
import fennevio.apps.ditalix.b.data.model.DitalixBackground
import fennevio.apps.ditalix.b.ui.ImagePreviewActivity
import fennevio.apps.ditalix.ui.base.browser.DitalixDbItemsPresenter
import fennevio.apps.ditalix.ui.base.browser.ItemViewHolder
import fennevio.apps.ditalix.b.ui.widgets.ItemCardView
import fennevio.apps.ditalix.core.utils.ApiResourceLoader
import fennevio.apps.ditalix.b.utils.requests.BackgroundRatingRequest
import fennevio.apps.ditalix.b.utils.requests.RatingRequest
import fennevio.apps.ditalix.free.R
import rx.Observable
import tiny.lib.misc.AppContext
import tiny.lib.android.extensions.cursorSequenceFrom
import tiny.lib.android.extensions.getLongByName
import tiny.lib.android.extensions.intentWithAction
import tiny.lib.android.extensions.logException
import tiny.lib.misc.annotations.Layout
import tiny.lib.misc.app.ExKtActionBarActivity
import tiny.lib.views.recycler.ItemSelectionSupport

@Layout("R.layout.items_gallery_list_fragment")
class BackGalleryFragment : DitalixDbItemsPresenter<BackgroundData, DitalixBackground>() {

    override fun getSourceId() = 2

    override fun getTitle(): CharSequence? = "Gallery"

    override val selectionMode = ItemSelectionSupport.SelectionMode.NONE

    /**
     * Set in onCreate from the "subtitle" argument, or empty when it is absent, and shown under
     * the title once the options menu is built.
     */
    private var subtitle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subtitle = arguments?.getString("subtitle") ?: ""
    }

    public override fun onItemClick(item: DitalixBackground, position: Int, v: View) = openPreview(item as DitalixBackground, position, v)

    override val menuResId = 0

    /**
     * Each call runs a fresh query. The cursor sequence starts at first and take(limit) caps the
     * page, so with first 40 and limit 20 at most 20 items come back, and fewer at the end of the
     * bucket.
     */
    override fun fetchPage(first: Int, limit: Int): Observable<DitalixBackground> {
        val goods = Observable.create<DitalixBackground> { s ->
            try {
                // images of the selected bucket, newest first
                AppContext.context.contentResolver.query(
                    EXTERNAL_CONTENT_URI,
                    null,
                    "$BUCKET_ID = ?",
                    arrayOf(arguments.getString("bucket_id")),
                    "$DATE_TAKEN DESC"
                ).use { c ->
                    c.cursorSequenceFrom(first)
                        .take(limit)
                        .forEach {
                            // The MediaStore row id is reused for both URLs and, as a string, for
                            // the item id that createRatingRequest later reads.
                            val id = it.getLongByName("_id")
                            val sourceUrl = "media://images/files/external/$id"
                            val thumbnailUrl = "media://images/thumbnails/external/$id"

                            // Crop and color start as new default objects, and from marks the item
                            // as coming from the gallery.
                            val data = BackgroundData().apply {
                                this.ratingCount = it.count.toLong()
                                this.sourceUrl = sourceUrl
                                thumbnail = thumbnailUrl
                                this.id = id.toString()
                                crop = CropInfo()
                                color = ColorData()
                                from = BackgroundSource.Gallery
                            }

                            // The thumbnail is set on the wrapper as well, because bindViewHolder
                            // reads item.thumbnail rather than the data's field.
                            s.onNext(DitalixBackground(null, data).apply { thumbnail = thumbnailUrl })
                        }
                }
            } catch (e: Throwable) {
                // After an error, the return skips onCompleted, so a subscriber never gets both a
                // terminal error and a completion.
                s.onError(e)
                logException(e)
                return@create
            }
            s.onCompleted()
        }

        return goods.compose(bindToLifecycle())
    }

    /**
     * Loads the thumbnail through the local Picasso loader, center-cropped, and passes the
     * selector's checked state for this position.
     */
    override fun bindViewHolder(position: Int, holder: ItemViewHolder<ItemCardView>) {
        val item = items[position] as DitalixBackground
        val backgroundData = item.backgroundData
        val v = holder.view as ItemCardView
        v.bindWithUriString(null, backgroundData.name, ApiResourceLoader.INSTANCE.picassoLocal, item.thumbnail.toString(), null, false, selector.isItemChecked(position), ImageView.ScaleType.CENTER_CROP)
    }

    override fun createRatingRequest(item: BackgroundData): RatingRequest {
        val id = item.id
        return BackgroundRatingRequest("", id, 0)
    }

    override fun isActionModeEnabled() = true

    /**
     * Only the item's JSON travels in the intent under "background".
     */
    fun openPreview(item: DitalixBackground, position: Int, v: View) {

        activity.startActivityForResult(intentWithAction(ImagePreviewActivity::class.java)
            .putExtra("background", item.toJson()), 245)
    }

    /**
     * The title and subtitle are set after super, so they replace whatever the base class set.
     */
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        (activity as ExKtActionBarActivity).supportActionBar?.setTitle(R.string.gallery)
        (activity as ExKtActionBarActivity).supportActionBar?.setSubtitle(subtitle)
    }
}
