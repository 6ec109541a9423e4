// Stands in for the Bridge HTTP client library (not served): marks a field filled from the JSON key of its name.
package com.afollestad.bridge.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Body {
}
