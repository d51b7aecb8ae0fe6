/*
 * Zero-argument callback that does nothing and returns Unit. RatingHost passes its INSTANCE where
 * a completion handler is required but no work is needed.
 */
package fennevio.apps.ditalix.ui.base.browser;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpAction extends Lambda implements Function0 {
    public static final NoOpAction INSTANCE = new NoOpAction();

    public final void doNothing() {
    }

    NoOpAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        this.doNothing();
        return Unit.INSTANCE;
    }
}
