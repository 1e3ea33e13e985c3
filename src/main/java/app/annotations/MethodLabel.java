/*
 * Attaches a required string value, with no default, to a method or constructor.
 */
package app.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface MethodLabel {
    String value();
}
