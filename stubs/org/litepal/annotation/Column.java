// A small replacement of the LitePal library for this build, not the library itself.
// Written from the app's calls: only the attribute the app uses, @Column(ignore = true), is here.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a bean field; with ignore = true the field gets no column and is neither saved nor loaded. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    boolean ignore() default false;
}
