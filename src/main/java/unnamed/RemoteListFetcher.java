package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;

/** Reads a list of names from the content server: the array under a tag of its JSON reply. */
public class RemoteListFetcher {
	/** The names under tag at BASE_URL + folder, or null on any failure. */
	public String[] fetchNames(String folder, String tag) {
		return fetchUrl(UrlHelper.buildUrl(UrlConstants.BASE_URL, folder), tag);
	}

	public String[] fetchUrl(String url, String tag) {
		try {
			JSONArray array = new JSONObject(Recognizer.readAll(new URL(url).openStream())).getJSONArray(tag);
			String[] names = new String[array.length()];
			for (int i = 0; i < names.length; i++) {
				names[i] = array.getString(i);
			}
			return names;
		} catch (Exception e) {
			return null;
		}
	}
}
