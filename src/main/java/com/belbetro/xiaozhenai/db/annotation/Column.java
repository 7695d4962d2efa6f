/*
 * Marks a field as a table column with a required name and an optional length and type. RUNTIME
 * retention keeps it readable through reflection.
 */
package com.belbetro.xiaozhenai.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    int length() default 0;

    String name();

    String type() default "";
}
