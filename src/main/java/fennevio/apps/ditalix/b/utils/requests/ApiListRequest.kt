/*
 * Base for paged list requests. copy builds a fresh request through createRequest, then overrides
 * from or count unless they are left at -1 or 0.
 */
package fennevio.apps.ditalix.b.utils.requests

abstract class ApiListRequest<T> : ApiRequest<List<T>>() {

    abstract var from: Int
    abstract var count: Int

    fun <R : ApiListRequest<T>> copy(from: Int = -1, count: Int = 0): R {
        return createRequest().apply {
            if (from != -1) {
                this.from = from
            }
            if (count != 0) {
                this.count = count
            }
        } as R
    }

    protected abstract fun createRequest(): ApiListRequest<T>
}
