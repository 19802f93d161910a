/*
 * Callback for GIF list loading that delivers the detailed entries, the plain names and a final
 * success flag; it is a different type from GifListLoader's nested interface.
 */
package unnamed;

import java.util.ArrayList;

public interface GifListCallback {
	void onGifListLoaded(ArrayList<GifInfo> gifList);
	void onNamesLoaded(String[] data);
	void onLoadingFinished(boolean isSuccess);
}
