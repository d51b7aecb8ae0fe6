/*
 * A stateless singleton Function1 that accepts a String and returns Unit; MainActivity installs it
 * as the initial account block callback so that field starts out non-null.
 */
package fennevio.apps.ditalix.b.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NoOpStringHandler extends Lambda implements Function1 {
    public static final NoOpStringHandler INSTANCE;
    
    @Override
    public Object invoke(final Object o) {
        return this.accept((String) o);
    }
    
    // Default callback: ignores the value
    public final Unit accept(final String s) {
        return Unit.INSTANCE;
    }

    NoOpStringHandler() {
        super(1);
    }
    
    static {
        INSTANCE = new NoOpStringHandler();
    }
}
