/*
 * Runtime-retained field annotation with optional column and defaultValue strings, readable
 * through reflection.
 */
package com.selrono.pp.dao.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Property {
	String column() default "";

	String defaultValue() default "";
}
