package fr.norvodor.sdk.utils.parsers;

import android.os.Bundle;
import android.util.JsonReader;
import android.util.JsonToken;

import fr.norvodor.sdk.utils.core.CpcResult.RESULT;

import java.io.IOException;

public class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Fill bundle from json reader
     *
     * @param bundle Bundle to fill
     * @param name   Element name
     * @param reader Json reader
     * @return Result of read element, {@code RESULT#IGNORE} if the next token is not a string,
     * an int number or a boolean
     * @throws IOException on read error
     */
    public static RESULT fillBundle(Bundle bundle, String name, JsonReader reader) throws IOException {
        RESULT ret = RESULT.OK;
        JsonToken type = reader.peek();
        switch (type) {
            case STRING:
                bundle.putString(name, reader.nextString());
                break;
            case BOOLEAN:
                bundle.putBoolean(name, reader.nextBoolean());
                break;
            case NUMBER:
                // nextInt throws NumberFormatException for values that do not fit an int, such as
                // 1.5 or 3000000000, and leaves them unread for the caller, like any ignored value.
                try {
                    bundle.putInt(name, reader.nextInt());
                } catch (NumberFormatException e) {
                    ret = RESULT.IGNORE;
                }
                break;
            default:
                ret = RESULT.IGNORE;
                break;
        }
        return ret;
    }
}
