/*
 * Lists shape search results. The request arrives as a JSON string in the fragment arguments and
 * is parsed once when the view is created. It is then copied for each page the list asks for, and
 * the action bar shows its query as the subtitle.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.shapes

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import fennevio.apps.ditalix.b.data.ShapeData
import fennevio.apps.ditalix.b.data.model.DitalixShape
import fennevio.apps.ditalix.ui.base.browser.ItemModelBinder
import fennevio.apps.ditalix.ui.base.browser.ListRequestProvider
import fennevio.apps.ditalix.core.utils.JsonMapper
import fennevio.apps.ditalix.b.utils.requests.ApiListRequest
import fennevio.apps.ditalix.b.utils.requests.ShapesSearchRequest
import fennevio.apps.ditalix.free.R
import tiny.lib.misc.annotations.ContentLayout
import tiny.lib.misc.app.ExKtActionBarActivity
import kotlin.properties.Delegates

@ContentLayout(value = "R.layout.items_list_fragment")
class ShapeSearchFragment : BaseShapeListFragment<ShapesSearchRequest>(), ListRequestProvider<ShapeData>, ItemModelBinder<ShapeData, DitalixShape> {

	var request: ShapesSearchRequest by Delegates.notNull()

	/**
	 * The request is parsed before super.onViewCreated so it is set before any setup runs, because
	 * reading a notNull delegate before assignment throws IllegalStateException.
	 */
	override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
		val s = arguments.getString("search_request")
		request = JsonMapper.instance.readValue(s, ShapesSearchRequest::class.java)
		super.onViewCreated(view, savedInstanceState)
	}

	/**
	 * Only the page and page size change. The query, source, sort order and filter stay as parsed.
	 */
	override fun createRequest(page: Int, pageSize: Int): ApiListRequest<ShapeData>
			= request.copy(page, pageSize)

	override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
		super.onCreateOptionsMenu(menu, inflater)
		(activity as ExKtActionBarActivity).supportActionBar?.setTitle(R.string.search)
		(activity as ExKtActionBarActivity).supportActionBar?.setSubtitle(request.query)
	}
}
