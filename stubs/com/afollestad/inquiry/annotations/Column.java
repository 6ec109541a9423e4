// Stands in for the Inquiry SQLite library (not served): a field stored as a table column of its name.
package com.afollestad.inquiry.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    boolean notNull() default false;

    boolean primaryKey() default false;

    /** The database fills the column on insert; the inserted object gets the new row id. */
    boolean autoIncrement() default false;
}
