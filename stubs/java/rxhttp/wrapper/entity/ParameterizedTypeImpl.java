// Stand-in for RxHttp (not served by the registries): builds a generic type such as Response<String> at run time.
package rxhttp.wrapper.entity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

public class ParameterizedTypeImpl implements ParameterizedType {

    private final Type rawType;
    private final Type[] typeArguments;

    public ParameterizedTypeImpl(Type rawType, Type... typeArguments) {
        this.rawType = rawType;
        this.typeArguments = typeArguments.clone();
    }

    public static ParameterizedTypeImpl get(Type rawType, Type... typeArguments) {
        return new ParameterizedTypeImpl(rawType, typeArguments);
    }

    @Override public Type[] getActualTypeArguments() { return typeArguments.clone(); }
    @Override public Type getRawType() { return rawType; }
    @Override public Type getOwnerType() { return null; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ParameterizedType)) return false;
        ParameterizedType p = (ParameterizedType) o;
        return p.getOwnerType() == null && rawType.equals(p.getRawType())
                && Arrays.equals(typeArguments, p.getActualTypeArguments());
    }

    @Override
    public int hashCode() { return Arrays.hashCode(typeArguments) ^ rawType.hashCode(); }
}
