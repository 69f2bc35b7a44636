// Stand-in for the host platform's serializer (not shipped): Jackson.
package kd.bos.dataentity.serialization;

import java.io.IOException;
import java.io.UncheckedIOException;

import kd.bos.util.JSONUtils;

public class SerializationUtils {

    public static String toJsonString(Object value) {
        try {
            return JSONUtils.toString(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
