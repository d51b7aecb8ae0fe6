/*
 * Uses raw types, so each argument must be a GalleryBucket or the cast throws. Through
 * compareValues, a null name sorts before any non-null one.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/** Orders gallery buckets by their display name. */
public final class BucketComparator implements Comparator {

    BucketComparator() {
    }

    @Override
    public int compare(Object a, Object b) {
        return ComparisonsKt.compareValues((Comparable) ((BackGalleryBucketsFragment.GalleryBucket) a).getBucketName(),
                (Comparable) ((BackGalleryBucketsFragment.GalleryBucket) b).getBucketName());
    }

}
