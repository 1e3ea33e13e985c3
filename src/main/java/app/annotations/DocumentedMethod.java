/*
 * Marker annotation restricted to methods and shown in the generated Javadoc of each one.
 */
package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Documented
public @interface DocumentedMethod
{
    
}
