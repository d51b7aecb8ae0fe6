package fennevio.apps.ditalix.core.ui.base

/** The host activity that signs in for its presenters, under the name the list presenters use. */
typealias AuthActionSupport = fennevio.apps.ditalix.ui.base.AccountRequester
