/*
 * Names the database table for an annotated class. RUNTIME retention keeps the name readable
 * through reflection.
 */
package com.belbetro.xiaozhenai.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();
}
