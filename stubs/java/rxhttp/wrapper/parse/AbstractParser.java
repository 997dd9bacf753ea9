// Stand-in for RxHttp (not served by the registries): a parser that knows its target type, taken from the
// subclass's generic superclass (no-arg constructor) or given; convert() reads the body and parses it with GsonUtil.
package rxhttp.wrapper.parse;

import com.google.gson.internal.$Gson$Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.wrapper.exception.ParseException;
import rxhttp.wrapper.utils.GsonUtil;

public abstract class AbstractParser<T> implements Parser<T> {

    protected Type mType;

    protected AbstractParser() {
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType)) {
            if (!(type instanceof Class) || type == Object.class)
                throw new IllegalStateException("Missing type parameter on " + getClass().getName());
            type = ((Class<?>) type).getGenericSuperclass();
        }
        mType = $Gson$Types.canonicalize(((ParameterizedType) type).getActualTypeArguments()[0]);
    }

    public AbstractParser(Type type) {
        mType = $Gson$Types.canonicalize(type);
    }

    /** Reads the whole body: a String target gets the text as it is, any other type is parsed from JSON. */
    @SuppressWarnings("unchecked")
    protected final <R> R convert(Response response, Type type) throws IOException {
        ResponseBody body = response.body();
        String text = body == null ? "" : body.string();
        if (type == String.class) return (R) text;
        R result = GsonUtil.getObject(text, type);
        if (result == null) throw new ParseException("-1", "empty response", response);
        return result;
    }
}
