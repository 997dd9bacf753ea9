// Stand-in for RxHttp (not served by the registries): marks the field holding the base URL of relative requests.
// (The real library generates code from it; here rxhttp.RxHttp reads com.app.base.api.Api.baseUrl itself.)
package rxhttp.wrapper.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface DefaultDomain {
}
