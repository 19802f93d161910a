package unnamed;

/** One GIF of the server's list; status 2 can be downloaded, 1 is downloaded. */
public class GifItem {
	public String name;
	public String url;
	public boolean loading = false;
	public boolean downloaded;
	public int status;

	public GifItem(String name, boolean downloaded, int status) {
		this.name = name;
		this.url = UrlHelper.buildUrl(UrlConstants.BASE_URL, UrlConstants.GIF_THUMB_PATH + "/" + name);
		this.downloaded = downloaded;
		this.status = status;
	}
}
