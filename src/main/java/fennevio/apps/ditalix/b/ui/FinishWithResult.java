/*
 * A singleton lambda that addTheme runs after saving a new theme. It sets RESULT_OK (-1) with the
 * preview theme's _id under "theme_id", then closes the activity.
 */
package fennevio.apps.ditalix.b.ui;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FinishWithResult extends Lambda implements Function1 {
  public static final FinishWithResult INSTANCE = new FinishWithResult();

  @Override
  public Object invoke(Object receiver) {
    this.finishWithResult((ThemePreviewActivity) receiver);
    return Unit.INSTANCE;
  }

  public final void finishWithResult(ThemePreviewActivity p) {
    // A null receiver throws here, before any result is set.
    Intrinsics.checkParameterIsNotNull(p, "$receiver");
    p.setResult(-1, (new Intent()).putExtra("theme_id", p.getPreviewTheme()._id));
    p.finish();
  }

  FinishWithResult() {
    super(1);
  }
}
