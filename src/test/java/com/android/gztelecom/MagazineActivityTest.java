/*
 * Opens the magazine screen through IndexFragment.getChannelIntent for the magazine channel,
 * filters the covers by year from the header's drop-down, then opens an issue. A cover counts as
 * loaded only once its ImageView holds a BitmapDrawable, so each wait covers both the list data
 * and the image loads.
 */
package com.android.gztelecom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gztelecom.db.Channel;
import com.android.gztelecom.db.Magazine;
import com.android.gztelecom.fragment.IndexFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MagazineActivityTest extends ServerTest {

	@Test
	public void coversByYearOpenTheReader() throws Exception {
		signIn("18900000001");
		Channel channel = new Channel();
		channel.cid = IndexFragment.CID_MAGAZINE;
		// Building the intent with getChannelIntent gives the screen the same extras the home page
		// would.
		MagazineActivity activity = Robolectric.buildActivity(MagazineActivity.class,
				IndexFragment.getChannelIntent(RuntimeEnvironment.getApplication(), channel)).setup().get();
		GridView grid = activity.findViewById(R.id.magazine_gridview);
		waitFor(() -> grid.getChildCount() == 4 && cover(grid, 3).getDrawable() instanceof BitmapDrawable);

		activity.findViewById(R.id.common_head_btn_right).performClick();
		ListView years = activity.dropDownPopupMenu.getContentView().findViewById(R.id.dropdown_popup_list);
		assertEquals(3, years.getCount()); // 2024年, 2023年 and the app's own 所有
		// Position 1 is 2023年, which leaves two issues, the first of them 第2期.
		years.performItemClick(years.getChildAt(1), 1, 0);
		waitFor(() -> grid.getChildCount() == 2 && cover(grid, 1).getDrawable() instanceof BitmapDrawable);
		assertEquals("广州电信 2023年第2期", ((TextView) grid.getChildAt(0).findViewById(R.id.magazine_grid_item_title)).getText().toString());

		grid.performItemClick(grid.getChildAt(1), 1, 0);
		Intent reader = shadowOf(activity).getNextStartedActivity();
		// The reader opened is the generated MagazineIndexsActivity_ class, while the extra key is
		// declared on MagazineIndexsActivity.
		assertEquals(MagazineIndexsActivity_.class.getName(), reader.getComponent().getClassName());
		assertEquals(1, ((Magazine) reader.getParcelableExtra(MagazineIndexsActivity.EXTRA_PARAMS_MAGAZINE_ARTICLE)).mgid);
	}

	private static ImageView cover(GridView grid, int position) {
		return grid.getChildAt(position).findViewById(R.id.magazine_grid_item_image);
	}
}
