package unnamed;

/** An entry of a detailed GIF list (GifListCallback.onGifListLoaded). */
public class GifInfo {
}
