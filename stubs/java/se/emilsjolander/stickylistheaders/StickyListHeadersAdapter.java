// Stand-in for StickyListHeaders (se.emilsjolander.stickylistheaders): the adapter that also gives section headers.
package se.emilsjolander.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {
	/** The header of the section that the item at position belongs to. */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/** Items with the same id share one header. */
	long getHeaderId(int position);
}
