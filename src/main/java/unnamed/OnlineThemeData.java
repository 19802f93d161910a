package unnamed;

/** The themes of the pack being shown: preview picture URLs, in the pack's order. */
public class OnlineThemeData {
	public static String packageName;
	public static String[] themes;
}
