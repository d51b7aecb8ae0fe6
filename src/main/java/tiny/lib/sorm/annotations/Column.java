package tiny.lib.sorm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import tiny.lib.sorm.Stringifier;

/**
 * A persistent field. A masked field prints through its masker; a read-only one is not written
 * back to its row.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String name() default "";

    boolean masked() default false;

    Class<? extends Stringifier> masker() default Stringifier.class;

    boolean primaryKey() default false;

    boolean autoIncrement() default false;

    boolean nullable() default true;

    String defaultValue() default "";

    boolean readOnly() default false;
}
