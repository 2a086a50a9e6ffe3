/*
 * Parses JSON with a pretty-printing Gson; pretty printing only changes output formatting, so
 * fromJson behaves like a default Gson.
 */
package be.cr.adloader;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonHelper {
	public static <T> T fromJson(String jsonString, Class<T> classOfT) {
		return prettyGson.fromJson(jsonString, classOfT);
	}

	private final static Gson prettyGson=createGson(true);
	private final static Gson compactGson=createGson(false);

	public static Gson createGson(boolean isPretty) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		if(isPretty) {
			gsonBuilder.setPrettyPrinting();
		}
		return gsonBuilder.create();
	}

}
