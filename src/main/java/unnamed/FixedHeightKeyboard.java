package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;


public class FixedHeightKeyboard extends Keyboard {
	int keyHeight;
	int rowGap;
	int nextRowY;
	int rowStep;
	int totalHeight;

	int mode = 0;

	public FixedHeightKeyboard(Context context, int xmlLayoutResId, int totalHeight, int mode) {
		super(context, xmlLayoutResId);
		this.mode = mode;
		this.totalHeight = totalHeight;

		if (mode == 0) {
			// These layouts have five rows, the others four
			if (AppConfig.keyboardLayout == 21 | AppConfig.keyboardLayout == 37 | AppConfig.keyboardLayout == 44) {
				this.keyHeight = this.totalHeight / 5;
			} else {
				this.keyHeight = this.totalHeight / 4;
			}
		} else {
			this.keyHeight = this.totalHeight / 4;
		}
		this.rowGap = 0;
		this.rowStep = getKeyHeight() + getVerticalGap();

		// Change the key height
		setKeyHeight(keyHeight);
		getNearestKeys(0, 0);
	}

	@Override
	public int getHeight() {
		return totalHeight;
	}

	@Override
	protected void setKeyHeight(int keyHeight) {
		int lastItemY = 0;
		for (Key k : getKeys()) {
			k.height = keyHeight;
			if (k.y != 0) {
				if (k.y - lastItemY > 0) {
					lastItemY = k.y;
					nextRowY += this.keyHeight + this.rowGap;
				}
				k.y = nextRowY;
			}
		}
		super.setKeyHeight(keyHeight);
	}

	@Override
	protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
		return super.createKeyFromXml(res, parent, x, y, parser);
	}

	/**
	 * Returns the index of the key that contains the given point.
	 * 
	 * @param x
	 *            the x-coordinate of the point
	 * @param y
	 *            the y-coordinate of the point
	 * @return an array holding the index of the key at the given point, or an
	 *         array of size zero if no key contains it.
	 */
	@Override
	public int[] getNearestKeys(int x, int y) {
		int count = 0;
		for (Key key : getKeys()) {
			if (key.isInside(x, y)) {
				return new int[] { count };
			}
			++count;
		}

		return new int[0];
	}
}
