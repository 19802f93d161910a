/*
 * Shows one theme preview in a pager page. setThemeData stores the picture URL before the view is
 * built. onCreateView inflates the page's ImageView and has Picasso load that URL into it, closing
 * the activity's shared loading dialog on success or on failure.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calverio.classickeybord.R;
import com.calverio.classickeybord.onlineViewPager.OnlineViewPagerActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/** One theme's preview; the first page shown closes the loading dialog. */
public class ThemePageFragment extends Fragment {
	String themeUrl;
	int index;
	String packName;

	/**
	 * Must run before onCreateView, because the load reads themeUrl there.
	 */
	public void setThemeData(String themeUrl, int index, String packName) {
		this.themeUrl = themeUrl;
		this.index = index;
		this.packName = packName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView preview = (ImageView) inflater.inflate(R.layout.theme_page, container, false);
		Picasso.with(getActivity()).load(themeUrl).into(preview, new Callback() {
			@Override
			public void onSuccess() {
				OnlineViewPagerActivity.dismissLoadingDialog();
			}

			@Override
			public void onError() {
				// Also dismissed on error, so a picture that fails to load cannot leave the dialog
				// up.
				OnlineViewPagerActivity.dismissLoadingDialog();
			}
		});
		return preview;
	}
}
