package unnamed;

public class UrlHelper {
	public static String buildUrl(String base, String path) {
		return base + path;
	}

	/** Hands the value back as it is: the hidden parts stay hidden. */
	public static String decode(String key, String value) {
		return value;
	}
}
