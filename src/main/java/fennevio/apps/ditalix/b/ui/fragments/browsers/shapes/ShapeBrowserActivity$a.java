/*
 * Default block callback for ShapeBrowserActivity: it takes a string, rejects null, does nothing
 * else and returns Unit.
 */
package fennevio.apps.ditalix.b.ui.fragments.browsers.shapes;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ShapeBrowserActivity$a extends Lambda implements Function1 {

	ShapeBrowserActivity$a(){
		super(1);
	}

	@Override
	public Object invoke(Object text){
		// A non-String argument throws ClassCastException.
		acceptText((String)text);
		return Unit.INSTANCE;
	}

	public final void acceptText(String str){
		// A null string throws here.
		Intrinsics.checkParameterIsNotNull(str, "it");
	}

	public static final ShapeBrowserActivity$a INSTANCE = new ShapeBrowserActivity$a();
}
