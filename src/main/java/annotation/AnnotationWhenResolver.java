package annotation;

import java.lang.annotation.Annotation;

import javax.annotation.meta.When;

import nullness.NonNullMark;

/**
 * Resolves a When for an annotation and a value; the result must not be null.
 */
public interface AnnotationWhenResolver<A extends Annotation> {
    @NonNullMark
    When resolveWhen(@NonNullMark A annotation, Object value);
}
