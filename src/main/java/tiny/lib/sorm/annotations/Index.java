/*
 * One named index of a table, listed in Table's indexes, over the given columns.
 */
package tiny.lib.sorm.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Index {
    String name();

    IndexColumn[] columns();

    boolean unique() default false;
}
