@file:JvmName("RxExtensions")

package rx

/**
 * The download pipelines emit the same item once per finished file; this passes each item on
 * once, after the source has completed, so it carries every file.
 */
fun <T> Observable<T>.compact(): Observable<T> = distinct().toList().flatMapIterable { it }
