/*
 * Fetches one page of ColourLovers patterns and turns each one into a BackgroundData. transformUri
 * adds paging, sort and optional keyword parameters to the request URI. response parses the JSON
 * body into CLBackgroundData records and maps them field by field. createRequest and copy(search)
 * return new requests carrying the same paging, sort and search, so a list can page or search
 * without changing this instance.
 */
package fennevio.apps.ditalix.b.utils.requests

import android.net.Uri
import com.squareup.okhttp.Response
import fennevio.apps.ditalix.b.data.BackgroundData
import fennevio.apps.ditalix.b.data.BackgroundSource
import fennevio.apps.ditalix.b.data.ColorData
import fennevio.apps.ditalix.b.data.CropInfo
import fennevio.apps.ditalix.b.data.TileMode
import fennevio.apps.ditalix.b.data.model.CLBackgroundData
import fennevio.apps.ditalix.core.utils.JsonMapper
import java.io.IOException
import java.text.ParseException

/**
 * With the defaults, a request asks for the first 50 patterns, sorted by ColourLovers.Sort.DATE in
 * DESC order, with no keyword filter.
 */
class CLPatternsListRequest(override var from: Int = 0,
                            override var count: Int = 50,
                            var sort: String = ColourLovers.Sort.DATE,
                            var order: String = ColourLovers.Order.DESC,
                            var search: String = "") :
        ColourLoversListRequest<BackgroundData>("patterns") {

    override fun createRequest(): ApiListRequest<BackgroundData> {
        return CLPatternsListRequest(from, count, sort, order, search)
    }

    /**
     * Return a copy of this object with different [search] value
     */
    fun copy(search: String): CLPatternsListRequest {
        // Copies every field through createRequest, then replaces only the search text. For
        // example, copy("red") keeps from, count, sort and order.
        val copy = createRequest() as CLPatternsListRequest
        copy.search = search
        return copy
    }

    @Throws(IOException::class, ParseException::class)
    override fun response(response: Response): List<BackgroundData> {

        val patterns = JsonMapper.instance.readValue<List<CLBackgroundData>>(response.body().byteStream(), JsonMapper.ListTypes.instance.clBackgroundListType)

        // Sized to the parsed count, because each record maps to exactly one entry.
        val list = ArrayList<BackgroundData>(patterns.size)

        for (p in patterns) {
            list.add(BackgroundData().apply {
                from = BackgroundSource.ColourLovers
                source = p.imageUrl
                sourceUrl = p.url
                // source was assigned the image URL just above, so the full image also serves as
                // the thumbnail.
                thumbnail = source
                author = p.userName
                // Reads author after it is set, giving a relative path such as /lover/ followed by
                // the user name.
                authorUrl = """/lover/$author"""
                ratingCount = p.numVotes.toLong()
                downloads = p.numViews.toLong()
                // A date that doesn't match dateFormat throws ParseException and fails the whole
                // list.
                // The shared format is not thread-safe, and the grouped screen parses two lists at once.
                updated = synchronized(ColourLovers.dateFormat) { ColourLovers.dateFormat.parse(p.dateCreated) }
                id = p.id
                name = p.title
                tileMode = TileMode.Tile
                color = ColorData()
                crop = CropInfo()
            })
        }

        return list
    }

    override fun transformUri(uri: Uri.Builder) {
        super.transformUri(uri)

        // With the defaults this adds numResults=50 and resultOffset=0; from is an offset into the
        // results, not a page number.
        uri.appendQueryParameter("numResults", count.toString())
        uri.appendQueryParameter("resultOffset", from.toString())
        uri.appendQueryParameter("orderCol", sort)
        uri.appendQueryParameter("sortBy", order)

        // An empty search sends no keywords parameter at all.
        if (!search.isEmpty()) {
            uri.appendQueryParameter("keywords", search)
        }
    }
}
