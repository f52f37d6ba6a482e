package com.king.sysclearning.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field to be bound by HelperUtil.injectView to the view with the given id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InV {

	/**
	 * The view's id. -1, the default, means the field is skipped.
	 */
	int id() default -1;

	/**
	 * true also sets the injecting object as the view's click listener.
	 */
	boolean on() default false;
}
