package weldefen.android.sdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** JSON helpers for the platform SDK and for the game's calls. */
public class JSONUtils {

	/** Throws JSONException on text that is not a JSON object, so the caller sees bad input. */
	public static JSONObject build(String text) throws JSONException {
		return new JSONObject(text);
	}

	/**
	 * A JSONException, such as from a null key or a NaN double, is only printed, and the key stays
	 * unset.
	 */
	public static void put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static String getString(JSONObject json, String key) {
		// Returns null, not an empty string, for a missing key.
		return json.optString(key, null);
	}

	public static int getInt(JSONObject json, String key) {
		// A missing or non-numeric value gives 0.
		return json.optInt(key);
	}

	public static int getInt(JSONObject json, String key, int defaultValue) {
		return json.optInt(key, defaultValue);
	}

	public static double getDouble(JSONObject json, String key) {
		// A missing value gives NaN.
		return json.optDouble(key);
	}

	public static boolean getBoolean(JSONObject json, String key) {
		return json.optBoolean(key);
	}

	/**
	 * One object of the class for each JSON object in the array; each of its fields takes the
	 * value of the key of the same name.
	 */
	public static <T> List<T> toList(JSONArray array, Class<T> clazz) throws Exception {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			// clazz needs an accessible no-argument constructor.
			T item = clazz.newInstance();
			for (Field field : clazz.getDeclaredFields()) {
				// Keys absent from the object leave the field at its default, for example 0 or
				// null.
				if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				Class<?> type = field.getType();
				if (type == int.class) {
					field.setInt(item, json.getInt(field.getName()));
				} else if (type == double.class) {
					field.setDouble(item, json.getDouble(field.getName()));
				} else {
					field.set(item, json.getString(field.getName()));
				}
			}
			list.add(item);
		}
		return list;
	}
}
