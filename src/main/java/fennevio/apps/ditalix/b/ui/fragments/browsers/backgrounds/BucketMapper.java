/*
 * Maps one media cursor row to a GalleryBucket. BucketsOnSubscribe maps its cursor sequence
 * through the shared INSTANCE.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import android.database.Cursor;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import tiny.lib.android.extensions.CursorKt;

/** Reads the current cursor row as a gallery bucket entry. */
final class BucketMapper extends Lambda implements Function1 {
    public static final BucketMapper INSTANCE = new BucketMapper();

    BucketMapper() {
        super(1);
    }

    @Override
    public Object invoke(Object cursor) {
        return toBucket((Cursor) cursor);
    }

    public final BackGalleryBucketsFragment.GalleryBucket toBucket(Cursor cursor) {
        // Columns are read by name, so the cursor must include bucket_display_name, bucket_id and
        // _id. The count starts at 0 and is set after grouping.
        return new BackGalleryBucketsFragment.GalleryBucket(CursorKt.getStringByName(cursor, "bucket_display_name"),
                CursorKt.getLongByName(cursor, "bucket_id"), CursorKt.getLongByName(cursor, "_id"), 0);
    }
}
