/*
 * A single-argument function object that takes a ThemePreviewActivity, returns the previewed
 * theme's _id as the "theme_id" extra with RESULT_OK, and finishes the activity.
 */
package fennevio.apps.ditalix.b.ui;

import android.app.Activity;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ThemeSelectResult extends Lambda implements Function1 {
    public static final ThemeSelectResult INSTANCE = new ThemeSelectResult();

    @Override
    public Object invoke(Object activity) {
        // The cast requires a ThemePreviewActivity, and the Unit result is what Function1 callers
        // receive.
        this.setResultAndFinish((ThemePreviewActivity) activity);
        return Unit.INSTANCE;
    }

    public final void setResultAndFinish(ThemePreviewActivity $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        Intent result = new Intent();
        result.putExtra("theme_id", $receiver.getPreviewTheme()._id);
        int res = Activity.RESULT_OK;
        // The result is set before finish, so the calling screen sees it when this activity ends.
        $receiver.setResult(res, result);
        $receiver.finish();
    }

    ThemeSelectResult() {
        // Arity 1 is the number of arguments the Lambda base records for this function.
        super(1);
    }
}
