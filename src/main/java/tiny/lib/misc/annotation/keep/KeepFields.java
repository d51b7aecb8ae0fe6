package tiny.lib.misc.annotation.keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks code that a shrinker must keep. */
@Retention(RetentionPolicy.CLASS)
public @interface KeepFields {
}
