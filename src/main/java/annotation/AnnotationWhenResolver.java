/*
 * Declares a resolver that maps an annotation and a value to a non-null When.
 */
package annotation;

import java.lang.annotation.Annotation;

import javax.annotation.meta.When;

import javax.annotation.Nonnull;

public interface AnnotationWhenResolver<A extends Annotation> {
    @Nonnull
    When resolveWhen(@Nonnull A annotation, Object value);
}
