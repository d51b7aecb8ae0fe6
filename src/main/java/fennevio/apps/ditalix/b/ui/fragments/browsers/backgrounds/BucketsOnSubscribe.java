package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import android.database.Cursor;
import android.provider.MediaStore;

import fennevio.apps.ditalix.b.data.BackgroundData;
import fennevio.apps.ditalix.b.data.BackgroundSource;
import fennevio.apps.ditalix.b.data.ColorData;
import fennevio.apps.ditalix.b.data.CropInfo;
import fennevio.apps.ditalix.b.data.model.DitalixBackground;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import rx.Observable;
import rx.Subscriber;

import tiny.lib.android.extensions.CursorKt;
import tiny.lib.android.extensions.LogKt;
import tiny.lib.android.extensions.app.TinyLib;

public final class BucketsOnSubscribe implements Observable.OnSubscribe<DitalixBackground> {
    final int offset;
    final int limit;

    BucketsOnSubscribe(int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public void call(Subscriber<? super DitalixBackground> subscriber) {
        try {
            // The null projection fetches all columns, which covers the names BucketMapper reads.
            // DATE_TAKEN DESC makes the first row seen for each folder its newest image.
            Cursor cursor = TinyLib.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    (String[]) null, (String) null, (String[]) null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            boolean closed = false;
            try {
                // 0 and mask 1: the sequence helper is called with its default argument
                Sequence buckets = SequencesKt.map(CursorKt.cursorSequenceFrom$default(cursor, 0, 1, null),
                        (Function1) BucketMapper.INSTANCE);
                // LinkedHashMap keeps folders in first-seen order. The stable sortedWith keeps
                // that order for folders with equal names.
                Map<Long, List<BackGalleryBucketsFragment.GalleryBucket>> bucketsById = new LinkedHashMap<>();
                Iterator iterator = buckets.iterator();
                while (iterator.hasNext()) {
                    BackGalleryBucketsFragment.GalleryBucket bucket = (BackGalleryBucketsFragment.GalleryBucket) iterator.next();
                    Long bucketId = bucket.getBucketId();
                    List<BackGalleryBucketsFragment.GalleryBucket> group = bucketsById.get(bucketId);
                    if (group == null) {
                        group = new ArrayList<>();
                        bucketsById.put(bucketId, group);
                    }
                    group.add(bucket);
                }
                // one entry per bucket, carrying the number of images in it
                List<BackGalleryBucketsFragment.GalleryBucket> representatives = new ArrayList<>(bucketsById.size());
                // For example, three rows in bucket 7 give one entry, the newest of them, with
                // count 3.
                for (Map.Entry<Long, List<BackGalleryBucketsFragment.GalleryBucket>> entry : bucketsById.entrySet()) {
                    ((BackGalleryBucketsFragment.GalleryBucket) CollectionsKt.first(entry.getValue())).setCount(entry.getValue().size());
                    representatives.add((BackGalleryBucketsFragment.GalleryBucket) CollectionsKt.first(entry.getValue()));
                }
                // Sorting by name happens before dropping offset and taking limit, so every page
                // is a window over the whole name-ordered list. With folders A to E, offset 2 and
                // limit 2 emit C and D. The full query and grouping run again for each page.
                for (Iterator pageIterator = ((Iterable) CollectionsKt.take((Iterable) CollectionsKt.drop((Iterable) CollectionsKt.sortedWith(
                        (Iterable) representatives, (Comparator) new BucketComparator()), offset), limit)).iterator(); pageIterator.hasNext();) {
                    BackGalleryBucketsFragment.GalleryBucket bucket = (BackGalleryBucketsFragment.GalleryBucket) pageIterator.next();
                    long id = bucket.getId();
                    // Both URLs use the representative image's row id, not the bucket id.
                    String imageUrl = "media://images/files/external/" + id;
                    String thumbnailUrl = "media://images/thumbnails/external/" + id;
                    BackgroundData data = new BackgroundData();
                    // ratingCount carries the folder's image count, which
                    // BackGalleryBucketsFragment shows on the card.
                    data.ratingCount = bucket.getCount();
                    data.sourceUrl = imageUrl;
                    data.source = BackgroundSource.Gallery.name;
                    data.crop = new CropInfo();
                    data.color = new ColorData();
                    data.thumbnail = thumbnailUrl;
                    DitalixBackground background = new DitalixBackground(imageUrl, data);
                    background.thumbnail = thumbnailUrl;
                    ((BackgroundData) background.getData()).name = bucket.getBucketName();
                    // The bucket id is stored as a string, and BackGalleryBucketsFragment forwards
                    // it as "bucket_id" when the folder is opened.
                    background.getData().id = String.valueOf(bucket.getBucketId());
                    subscriber.onNext(background);
                }
            } catch (Exception e) {
                // close quietly so the original failure is the one reported
                closed = true;
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                }
                // Rethrown so the outer handler reports it. Setting closed stops the finally block
                // from closing the cursor a second time.
                throw e;
            } finally {
                if (!closed && cursor != null) {
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            // The return skips onCompleted after an error, so a subscriber never gets both onError
            // and onCompleted.
            subscriber.onError(e);
            LogKt.logException(e);
            return;
        }
        subscriber.onCompleted();
    }
}
