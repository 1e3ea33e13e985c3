package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// Runtime marker retained at runtime
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeMarker {
}
