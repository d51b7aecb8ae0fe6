/*
 * One column of an Index, with an optional collation and a descending flag.
 */
package tiny.lib.sorm.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface IndexColumn {
    String name();

    String collate() default "";

    boolean descending() default false;
}
