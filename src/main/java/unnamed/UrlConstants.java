package unnamed;

public class UrlConstants {
	/** The content server; tests and runs point it elsewhere. Ends with "/". */
	public static String BASE_URL = "http://content.example/i_pip/";
	public static String GIF_THUMB_PATH = "GifThumb";
	/** Hidden values: kept opaque, never decoded here. */
	public static final String KEY = "k9x2";
	public static final String SOURCE_PACKAGE_PART = "q7r1v";
	public static final String TARGET_PACKAGE_PART = "w3m8z";
}
