/*
 * Builds the list of downloaded GIF packs from the subfolders of storagePath/gif_data, with one
 * GifItem2 per non-empty folder plus a thumbnail file. Tapping a row opens GifListActivity for
 * that pack.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calverio.classickeybord.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The downloaded GIF packs of storagePath/gif_data; a tap opens the pack's GIFs. */
public class AllGifFragment extends Fragment implements AdapterView.OnItemClickListener {
	ArrayList<GifItem2> gifItems = new ArrayList<GifItem2>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.fragmet_online_gif, container, false);
		// Null when the folder is missing or unreadable, which leaves the list empty.
		String[] packs = new File(AppConfig.storagePath + "gif_data").list();
		if (packs != null) {
			// File.list has no defined order, so sorting gives a stable alphabetical list.
			Arrays.sort(packs);
			for (String pack : packs) {
				File dir = new File(AppConfig.storagePath + "gif_data", pack);
				String[] files = dir.list();
				if (files == null || files.length == 0) {
					continue;
				}
				Arrays.sort(files);
				// The thumbnail defaults to the first sorted file. The loop then replaces it with
				// the last file whose name contains "icon"; from a.gif, b_icon.png and icon2.png
				// it picks icon2.png.
				String thumbnail = files[0];
				for (String file : files) {
					if (file.contains("icon")) {
						thumbnail = file;
					}
				}
				gifItems.add(new GifItem2(pack, "file://" + dir + "/" + thumbnail, dir.getPath(), false));
			}
		}
		listView.setAdapter(new GifListAdapter(getActivity(), gifItems));
		listView.setOnItemClickListener(this);
		return listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), GifListActivity.class);
		// The tapped item's zipUrl goes to GifListActivity as "gifcategory".
		intent.putExtra("gifcategory", gifItems.get(position).zipUrl);
		startActivity(intent);
	}
}
