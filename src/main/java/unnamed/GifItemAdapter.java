/*
 * Adapter that lists the GIF files of one pack from GifItem2 entries. Glide draws each file from
 * its local path, and a tap on the row background calls openPreview on the hosting
 * GifListActivity.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calverio.classickeybord.R;

import java.util.ArrayList;

/** The GIFs of one pack; a tap opens the preview of that file. */
public class GifItemAdapter extends BaseAdapter {
	private final Activity activity;
	private final ArrayList<GifItem2> items;

	public GifItemAdapter(Activity activity, ArrayList<GifItem2> items) {
		this.activity = activity;
		this.items = items;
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
		View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.gif_item_row, parent, false);
		GifItem2 item = items.get(position);
		final String path = item.zipUrl.replace("file://", "") + "/" + item.name;
		Glide.with(activity).load(path).into((ImageView) view.findViewById(R.id.imageView));
		// The listener goes on the lybg child view. The host activity must be a GifListActivity,
		// or the cast fails on tap.
		view.findViewById(R.id.lybg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((GifListActivity) activity).openPreview(path);
			}
		});
		return view;
	}
}
