/*
 * Marker annotation for constructors and methods, listed in the Javadoc of whatever it tags.
 */
package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
@Documented
public @interface DocumentedMarker {
}
