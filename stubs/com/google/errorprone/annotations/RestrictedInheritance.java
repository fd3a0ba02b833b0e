package com.google.errorprone.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the static-analysis annotation that d1.GoogleSignatureVerifier carries; no served error_prone_annotations
 * release holds it. It only marks the class, as the real one does for its checker.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RestrictedInheritance {
	String allowedOnPath();

	String explanation();

	String link();
}
