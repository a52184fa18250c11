/*
 * Checks the full-screen image preview dialog against images from the test server. The first test
 * opens two images at index 1, waits until both pages show decoded bitmaps, and swipes back to the
 * first. It then loads its original, saves it, finds the file under external storage, and closes
 * the dialog with a single tap. The second test opens three images, jumps to the last and back to
 * the first without animation, and checks that the pager keeps two page views. shown judges a page
 * loaded when its image view holds a BitmapDrawable.
 */
package com.android.gztelecom.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gztelecom.R;
import com.android.gztelecom.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

public class HDImageDialogTest extends ServerTest {

	@Test
	public void previewSwipeLoadOriginalAndSave() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		String first = server.baseUrl() + "/img/post2001_1.png", second = server.baseUrl() + "/img/post2001_2.png";
		HDImageDialog dialog = new HDImageDialog(host, Arrays.asList(first, second), 1);
		dialog.show();
		TextView index = dialog.findViewById(R.id.gallery_text_index);
		assertEquals("2/2", index.getText().toString());
		ViewPager pager = dialog.findViewById(R.id.image_vpager_layout);
		// Both pages exist because the pager keeps the current page's neighbour alive; each counts
		// as loaded once its drawable is a bitmap.
		waitFor(() -> pager.getChildCount() == 2 && shown(pager, 0) && shown(pager, 1));

		pager.setCurrentItem(0);
		assertEquals("1/2", index.getText().toString());
		dialog.findViewById(R.id.gallery_btn_original).performClick();
		dialog.findViewById(R.id.gallery_btn_save).performClick();
		// The save finishes after the click returns, so the test waits for any toast before
		// reading it.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("图片已成功保存到存储卡!", ShadowToast.getTextOfLatestToast());
		// The saved file keeps the image's file name inside a gztelecom folder on external
		// storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "gztelecom/post2001_1.png").exists());

		dialog.onSingleTapConfirmed();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void swipingAwayAndBackKeepsOneViewAPage() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		String image = server.baseUrl() + "/img/post2001_";
		HDImageDialog dialog = new HDImageDialog(host, Arrays.asList(image + "1.png", image + "2.png", image + "3.png"), 0);
		dialog.show();
		ViewPager pager = dialog.findViewById(R.id.image_vpager_layout);
		// Idling before each jump lets the previous change settle; at item 2 or 0 the pager holds
		// that page and its one neighbour, so two views remain.
		for (int page : new int[] {2, 0}) {
			shadowOf(Looper.getMainLooper()).idle();
			pager.setCurrentItem(page, false);
		}
		assertEquals(2, pager.getChildCount());
	}

	private static boolean shown(ViewPager pager, int child) {
		return ((ImageView) pager.getChildAt(child).findViewById(R.id.gallery_item_image)).getDrawable() instanceof BitmapDrawable;
	}
}
