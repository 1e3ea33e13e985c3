/*
 * Run-time retained marker for fields, parameters and local variables; Error Prone's
 * IncompatibleModifiers check reports it on any of these declared final, so tagged variables must
 * stay reassignable.
 */
package app.annotations;

import com.google.errorprone.annotations.IncompatibleModifiers;
import com.google.errorprone.annotations.Modifier;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@IncompatibleModifiers(modifier = Modifier.FINAL)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE})
@Retention(RetentionPolicy.RUNTIME)

public @interface FieldRestriction {
}
