/*
 * No-op one-argument callback: it only null-checks its string and returns Unit.
 * BackBrowserActivity uses it as the first blockCallback before a real one is set.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.backgrounds;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class EmptyStringBlock extends Lambda implements Function1 {
    public static final EmptyStringBlock INSTANCE = new EmptyStringBlock();

    @Override
    public Object invoke(Object obj) {
        consume((String) obj);
        return Unit.INSTANCE;
    }

    public final void consume(String str) {
        Intrinsics.checkParameterIsNotNull(str, "it");
    }

    EmptyStringBlock() {
        super(1);
    }
}
