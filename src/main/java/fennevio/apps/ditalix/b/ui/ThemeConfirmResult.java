/*
 * A single-argument function object. When invoked with a ThemePreviewActivity, it sends the
 * previewed theme's _id back to the caller under the "theme_id" extra with RESULT_OK, then closes
 * the activity.
 */
package fennevio.apps.ditalix.b.ui;

import android.app.Activity;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ThemeConfirmResult extends Lambda implements Function1 {
    public static final ThemeConfirmResult INSTANCE = new ThemeConfirmResult();

    @Override
    public Object invoke(Object activity) {
        // Any argument that is not a ThemePreviewActivity fails this cast with ClassCastException,
        // and returning Unit satisfies Function1's Object result.
        this.setResultAndFinish((ThemePreviewActivity) activity);
        return Unit.INSTANCE;
    }

    public final void setResultAndFinish(ThemePreviewActivity $receiver) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        Intent result = new Intent();
        result.putExtra("theme_id", $receiver.getPreviewTheme()._id);
        int res = Activity.RESULT_OK;
        // setResult runs before finish so the result is attached when the activity closes.
        $receiver.setResult(res, result);
        $receiver.finish();
    }

    ThemeConfirmResult() {
        // Arity 1 tells the Lambda base class that this function takes one argument.
        super(1);
    }
}
