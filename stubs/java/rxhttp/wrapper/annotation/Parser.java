// Stand-in for RxHttp (not served by the registries): marks a parser that gets a toXxx() call named after `name`.
// (The real library generates code from it; here rxhttp.toResponse() uses com.app.base.api.ResponseParser itself.)
package rxhttp.wrapper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface Parser {
    String name();
}
