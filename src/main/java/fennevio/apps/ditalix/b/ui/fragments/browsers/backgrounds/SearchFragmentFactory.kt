package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds

import android.os.Bundle
import fennevio.apps.ditalix.b.utils.requests.CLPatternsListRequest
import fennevio.apps.ditalix.b.utils.requests.ColourLovers

// Builds a pattern search for the query, sorted by views
val SearchFragmentFactory = { query: String ->
    CLBackSearchFragment().apply {
        // Stored under "search_request", the same key CLBackListFragment uses for its search
        // arguments.
        arguments = CLPatternsListRequest(sort = ColourLovers.Sort.VIEWS, search = query).toBundle("search_request", Bundle())
    }
}
