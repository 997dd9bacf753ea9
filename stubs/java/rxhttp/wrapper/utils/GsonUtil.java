// Stand-in for RxHttp (not served by the registries): the Gson used to parse responses. When the target is a
// String, any JSON value is accepted: a string gives its text, anything else (object, array, number...) its JSON text.
package rxhttp.wrapper.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

public class GsonUtil {

    private static final TypeAdapter<String> ANY_AS_STRING = new TypeAdapter<String>() {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            if (value == null) out.nullValue(); else out.value(value);
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) { in.nextNull(); return null; }
            if (token == JsonToken.STRING || token == JsonToken.NUMBER) return in.nextString();
            if (token == JsonToken.BOOLEAN) return String.valueOf(in.nextBoolean());
            return TypeAdapters.JSON_ELEMENT.read(in).toString();
        }
    };

    private static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .registerTypeAdapter(String.class, ANY_AS_STRING)
            .create();

    /**
     * Parses json into type; for a String target, text that is not a quoted JSON string is returned as it is.
     * Empty text gives null, as Gson gives for an empty document.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObject(String json, Type type) {
        if (json == null || json.trim().isEmpty()) return null;
        if (type == String.class && !json.trim().startsWith("\"")) return (T) json;
        return GSON.fromJson(json, type);
    }
}
