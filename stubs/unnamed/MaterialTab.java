/* Replacement for the material tabs library (not served here): one tab of a MaterialTabHost. */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class MaterialTab {
	public final TextView view;
	public TabListener listener;
	public int position;

	public MaterialTab(Context context, final com.example.material_lib.MaterialTabHost host) {
		view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(0xFFFFFFFF);
		view.setBackgroundResource(com.calverio.classickeybord.R.drawable.button_bg);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				host.select(MaterialTab.this);
			}
		});
	}

	public MaterialTab setText(CharSequence text) {
		view.setText(text);
		return this;
	}

	public MaterialTab setTabListener(TabListener listener) {
		this.listener = listener;
		return this;
	}

	public int getPosition() {
		return position;
	}
}
