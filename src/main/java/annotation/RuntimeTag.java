package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Another runtime marker
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeTag {
}
