/*
 * Binds each GifItem to a grid cell. Glide loads the thumbnail from item.url, and the loading and
 * downloaded flags show or hide the progress and done marks. The flags are read only when a cell
 * is bound, so a caller that changes them must call notifyDataSetChanged to refresh the marks.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.calverio.classickeybord.R;

import java.util.ArrayList;

/** Grid cells of server GIFs: the thumbnail, a progress mark while loading, a done mark. */
public class GifGridAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<GifItem> items;
	/** Cell height in pixels; 0 keeps the layout's own. */
	private final int cellSize;

	public GifGridAdapter(Context context, ArrayList<GifItem> items, int cellSize) {
		this.context = context;
		this.items = items;
		this.cellSize = cellSize;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.gif_download_cell, parent, false);
		if (cellSize > 0) {
			// The height is set on every bind, for new and recycled cells alike, so all cells
			// share it.
			view.getLayoutParams().height = cellSize;
		}
		GifItem item = items.get(position);
		// A recycled cell gets a new load into the same ImageView, which replaces the previous
		// item's image.
		Glide.with(context).load(item.url).into((android.widget.ImageView) view.findViewById(R.id.gifThumb));
		view.findViewById(R.id.gifProgress).setVisibility(item.loading ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.gifDone).setVisibility(item.downloaded ? View.VISIBLE : View.GONE);
		return view;
	}
}
