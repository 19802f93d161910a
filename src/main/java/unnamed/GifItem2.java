/*
 * Holds one list row: a pack's name, thumbnail and zip URLs, and whether the row is an ad.
 */
package unnamed;

public class GifItem2 {
	public GifItem2(String name, String thumbnail,String zipUrl,boolean isAd) {
		super();
		this.name = name;
		this.thumbnailUrl = thumbnail;
		this.zipUrl = zipUrl;
		this.isAd=isAd;
	}

	public String name;
	String thumbnailUrl;
	public String zipUrl;
	boolean isAd=false;
}
