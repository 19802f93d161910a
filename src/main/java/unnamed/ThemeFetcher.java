package unnamed;

import java.io.IOException;

/** Reads a theme pack's list from the content server (themes/<pack>) as preview picture URLs. */
public class ThemeFetcher {
	public String[] fetchThemes(String packName) throws IOException {
		String folder = "themes/" + packName;
		String[] names = new RemoteListFetcher().fetchNames(folder, packName);
		if (names == null) {
			throw new IOException("No theme list for " + packName);
		}
		String[] urls = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			urls[i] = UrlHelper.buildUrl(UrlConstants.BASE_URL, folder + "/" + names[i]);
		}
		return urls;
	}
}
