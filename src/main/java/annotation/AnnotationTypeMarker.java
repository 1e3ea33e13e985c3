package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

// Marker annotation meta-annotated
@Documented
@Target(ElementType.ANNOTATION_TYPE)   // Only targets other annotations
public @interface AnnotationTypeMarker {
}
