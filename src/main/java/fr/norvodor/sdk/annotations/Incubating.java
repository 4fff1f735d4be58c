package fr.norvodor.sdk.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation to be set on class or method currently under test.<br>
 * Methods annotated are ready for test but not for user distribution
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Incubating {
}
