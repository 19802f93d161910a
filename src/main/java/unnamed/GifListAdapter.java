/*
 * Binds GifItem2 rows to list views, showing a capitalized, shortened pack name, a rounded
 * thumbnail loaded with Picasso and a badge, or, for rows marked isAd when ads are allowed, a
 * native ad in place of the content. Row views are reused through a ViewHolder kept in the view
 * tag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calverio.classickeybord.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GifListAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Static, so every adapter shares the inflater set by the most recently built one.
	 */
	private static LayoutInflater inflater = null;
	private ArrayList<GifItem2> items;

	public GifListAdapter(Activity activity, ArrayList<GifItem2> items) {
		this.activity = activity;
		this.items = items;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position itself, not the GifItem2.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		GifItem2 item = items.get(position);

		ViewHolder holder;
		if (convertView == null) {
			view = inflater.inflate(R.layout.onlinegif_raw_item, null);
			holder = new ViewHolder();
			holder.thumbnail = (ImageView) view.findViewById(R.id.imageView1);
			holder.badge = (ImageView) view.findViewById(R.id.imageView2);
			holder.title = (TextView) view.findViewById(R.id.textView1);
			holder.contentView = (FrameLayout) view.findViewById(R.id.ll_contentview);
			holder.adContainer = (LinearLayout) view.findViewById(R.id.ll_addview);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Capitalizes the first letter and cuts names longer than 12 characters to 12 plus "...";
		// christmasgifs (13 characters) shows as Christmasgif...
		if (item.name.length() > 12) {
			holder.title.setText(item.name.substring(0, 1).toUpperCase() + item.name.substring(1, 12) + "...");
		} else {
			holder.title.setText(item.name.substring(0, 1).toUpperCase() + item.name.substring(1, item.name.length()));
		}

		Picasso.with(activity).load(item.thumbnailUrl).transform(new RoundedCornersTransform(4, 4)).fit().into(holder.thumbnail);

		if (item.thumbnailUrl.contains("file://")) {
			holder.badge.setVisibility(View.GONE);
		} else {
			holder.badge.setVisibility(View.VISIBLE);
		}

		// Reset on each bind because a recycled view may still carry an earlier ad row's layout.
		holder.adContainer.setVisibility(View.GONE);
		holder.contentView.setVisibility(View.VISIBLE);

		if (AppConfig.shouldShowAds(activity) && item.isAd) {
			holder.adContainer.setVisibility(View.VISIBLE);
			holder.contentView.setVisibility(View.GONE);

			// A new ad view is built on each bind, sized to the screen width in dp less 16 by 100
			// high, and replaces any ad left in the reused container.
			NativeExpressAdView adView = new NativeExpressAdView(activity);
			adView.setAdSize(new AdSize(AppConfig.pxToDp(DisplayUtils.getScreenWidth()) - 16, 100));
			adView.setAdUnitId(activity.getResources().getString(R.string.photokeyboardnativesforgif));
			AdRequest adRequest = new AdRequest.Builder().build();

			holder.adContainer.removeAllViews();
			holder.adContainer.addView(adView);

			adView.loadAd(adRequest);
		}

		return view;
	}

	public static class ViewHolder {
		TextView title;
		ImageView thumbnail;
		ImageView badge;
		FrameLayout contentView;
		LinearLayout adContainer;
	}

}
