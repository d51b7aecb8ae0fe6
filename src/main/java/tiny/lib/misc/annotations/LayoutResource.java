package tiny.lib.misc.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The layout of a fragment or activity, as an id or named as "R.layout.name"; read by {@link tiny.lib.core.android.res.ResourceIds#layoutOf}. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LayoutResource {
	int value() default 0;

	String layout() default "";
}
