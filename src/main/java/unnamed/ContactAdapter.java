/*
 * List adapter over a private copy of the contacts, showing either all of them or the latest
 * filter result. Clicking a row hands "name\nnumber" to the open ContactListActivity for sharing.
 * performFiltering builds the match list, and publishResults swaps it in; the Filter class runs
 * publishResults on the UI thread.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.calverio.classickeybord.R;
import com.calverio.classickeybord.mykeyboard.myphotokeyboard.ContactListActivity;

import java.util.ArrayList;
import java.util.List;

/** Rows of name and number; the filter keeps contacts whose name or number holds the text. */
public class ContactAdapter extends BaseAdapter implements Filterable {
	private final Context context;
	private final List<ContactModel> allContacts;
	private List<ContactModel> shown;

	public ContactAdapter(Context context, List<ContactModel> contacts) {
		this.context = context;
		// Copies the given list, so later changes by the caller do not alter the rows.
		this.allContacts = new ArrayList<ContactModel>(contacts);
		// Until a filter has run, shown is the full copy.
		this.shown = allContacts;
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.contact_row, parent, false);
		final ContactModel contact = shown.get(position);
		((TextView) view.findViewById(R.id.contactName)).setText(contact.getName());
		((TextView) view.findViewById(R.id.contactNumber)).setText(contact.getNumber());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Relies on ContactListActivity.instance being set while this list is on screen;
				// the shared text is the name, a newline, then the number.
				ContactListActivity.instance.shareContact(contact.getName() + "\n" + contact.getNumber());
			}
		});
		return view;
	}

	/** One filter for every keystroke, so its requests run in order and a newer one replaces an older one. */
	private final Filter filter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence text) {
			// Names match without regard to case, while numbers must contain the query literally.
			// For example, "al" matches "Alice" and "12" matches "0123". An empty query matches
			// every contact.
			String query = text.toString().toLowerCase();
			List<ContactModel> matches = new ArrayList<ContactModel>();
			for (ContactModel contact : allContacts) {
				if (contact.getName().toLowerCase().contains(query) || contact.getNumber().contains(query)) {
					matches.add(contact);
				}
			}
			FilterResults results = new FilterResults();
			results.values = matches;
			results.count = matches.size();
			return results;
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence text, FilterResults results) {
			// Replaces the shown list and redraws. allContacts is never changed, so a shorter
			// query widens the result again.
			shown = (List<ContactModel>) results.values;
			notifyDataSetChanged();
		}
	};

	@Override
	public Filter getFilter() {
		return filter;
	}
}
