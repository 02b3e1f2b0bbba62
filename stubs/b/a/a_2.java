/* Stand-in for the JSON library's value class: one JSON value (object, array or scalar) over org.json. */
package b.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class a_2 {

    private final Object value;

    /** Parses a JSON object or array; anything else throws IllegalArgumentException. */
    public a_2(String text) {
        try {
            Object parsed = new JSONTokener(text).nextValue();
            if (!(parsed instanceof JSONObject) && !(parsed instanceof JSONArray)) {
                throw new IllegalArgumentException("Not a JSON object or array: " + text);
            }
            value = parsed;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** Copies another value. */
    public a_2(a_2 other) {
        value = other.value;
    }

    private a_2(Object value) {
        this.value = value;
    }

    /** Member of an object; throws if this is not an object or the member is missing. */
    public a_2 a(String member) {
        try {
            return new a_2(((JSONObject) value).get(member));
        } catch (JSONException | ClassCastException e) {
            throw new IllegalArgumentException("No member " + member, e);
        }
    }

    /** Element of an array; throws if this is not an array or the index is out of range. */
    public a_2 a(int index) {
        try {
            return new a_2(((JSONArray) value).get(index));
        } catch (JSONException | ClassCastException e) {
            throw new IllegalArgumentException("No element " + index, e);
        }
    }

    /** Length of an array, or member count of an object. */
    public int a() {
        if (value instanceof JSONArray) return ((JSONArray) value).length();
        if (value instanceof JSONObject) return ((JSONObject) value).length();
        throw new IllegalStateException("Not an array or object");
    }

    /** Text: a string as is, any other value as JSON text. */
    public String b() {
        return value instanceof String ? (String) value : String.valueOf(value);
    }

    /** Integer value of a number or numeric string. */
    public int c() {
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof String) return (int) Double.parseDouble(((String) value).trim());
        throw new IllegalStateException("Not a number: " + value);
    }

    /** Boolean value of true/false or the strings "true"/"false". */
    public boolean d() {
        if (value instanceof Boolean) return (Boolean) value;
        if ("true".equalsIgnoreCase(String.valueOf(value))) return true;
        if ("false".equalsIgnoreCase(String.valueOf(value))) return false;
        throw new IllegalStateException("Not a boolean: " + value);
    }
}
