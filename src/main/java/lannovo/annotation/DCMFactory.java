/*
 * Runtime-retained type annotation carrying a component factory's deployment settings. Only id and
 * url must be given; the rest default to not stateful, CONTAINER persistence, not replicated and
 * one retry.
 */
package lannovo.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a component's factory and carries the component's deployment metadata.
 */
@Documented
@Retention(value=RetentionPolicy.RUNTIME)
@Target(value=ElementType.TYPE)
public @interface DCMFactory {
	String id();
	String url();
	boolean stateful() default false;
	PersistenceType persistent() default PersistenceType.CONTAINER;
	boolean replicated() default false;
	int retries() default 1;
}
