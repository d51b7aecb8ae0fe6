/*
 * Runs a block inside a database transaction on the given SqliteHelper and marks it successful
 * only if the block completes.
 */
package fennevio.apps.ditalix.b.data;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.InlineMarker;
import kotlin.jvm.internal.Intrinsics;

import tiny.lib.sorm.SqliteHelper;

public final class DataFactoryKt {

    public static final void withTransaction(SqliteHelper $receiver, Function0<Unit> block) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(block, "block");
        $receiver.beginTransaction();
        try {
            // If block throws, setTransactionSuccessful is skipped, but endTransaction still runs
            // in finally.
            block.invoke();
            $receiver.setTransactionSuccessful();
        } finally {
            InlineMarker.finallyStart(1);
            $receiver.endTransaction();
            InlineMarker.finallyEnd(1);
        }
    }
}
