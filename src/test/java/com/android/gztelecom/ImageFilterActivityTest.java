/*
 * Covers a post's picture path. The editor's add tile asks ImageFilterActivity for a picture, and
 * the picker dialog's gallery entry is answered with a solid red JPEG. The negative filter is then
 * applied twice, a crop is made, and the saved file is handed back to the editor. The bitmap shown
 * before filtering is read from the image view's tag, so the saved size can be compared with it.
 */
package com.android.gztelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import us.feras.ecogallery.EcoGallery;

@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are decoded and filtered for real
public class ImageFilterActivityTest extends ServerTest {

	@Test
	public void aGalleryPictureFilteredAndCroppedGoesBackToThePost() throws Exception {
		signIn("18900000002");
		EditBBSArticleActivity post = Robolectric.buildActivity(EditBBSArticleActivity.class,
				new Intent().putExtra(EditBBSArticleActivity.EXTRA_PARAMS_TYPE, 1)).setup().get();
		GridView thumbs = post.findViewById(R.id.bbs_edit_thumbs_gridview);
		thumbs.performItemClick(thumbs.getChildAt(0), 0, 0); // the add tile
		Intent open = shadowOf(post).getNextStartedActivityForResult().intent;
		// The filter screen is built from the intent the editor fired. That same intent is used
		// again when the result is given back to the editor at the end.
		ImageFilterActivity filter = Robolectric.buildActivity(ImageFilterActivity.class, open).setup().get();

		// 相册: the picker answers with a picture the user has
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册里选择").performClick();
		Intent pick = shadowOf(filter).getNextStartedActivityForResult().intent;
		// Every pixel of this 300×200 picture has the same colour, so one sample at the centre
		// stands for the whole image after filtering.
		Bitmap red = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.rgb(200, 50, 50));
		File picture = new File(filter.getCacheDir(), "red.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			red.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		shadowOf(filter).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals(View.VISIBLE, filter.findViewById(R.id.image_filter_root).getVisibility());
		// The tag holds the bitmap on show, and its size sets what the cropped file must measure.
		Bitmap shown = (Bitmap) filter.findViewById(R.id.effect_main_image).getTag();

		// 滤镜 → 36 entries; 底片效果 (negative) runs in the background, and a second tap keeps it marked
		filter.findViewById(R.id.bottom_image_filter).performClick();
		EcoGallery gallery = filter.findViewById(R.id.effect_thumbs_gallery);
		// All 36 entries are children at once, so entry 19 can be taken directly by index.
		assertEquals(36, gallery.getChildCount());
		View negative = gallery.getChildAt(19);
		assertEquals("底片效果", ((TextView) negative.findViewById(R.id.effect_item_text)).getText().toString());
		// Each tap must show the loading view and wait for it to hide again. After the second tap,
		// the entry must still carry the selected colour #d58512.
		for (int tap = 0; tap < 2; tap++) {
			gallery.performItemClick(negative, 19, 0);
			assertEquals(View.VISIBLE, filter.findViewById(R.id.effect_process_loading).getVisibility());
			waitFor(() -> filter.findViewById(R.id.effect_process_loading).getVisibility() == View.GONE);
		}
		assertEquals(Color.parseColor("#d58512"), ((TextView) negative.findViewById(R.id.effect_item_text)).getCurrentTextColor());
		Bitmap negated = (Bitmap) filter.findViewById(R.id.effect_main_image).getTag();
		// A negative flips each channel: 255−200=55, 255−50=205, 255−50=205. assertNear allows
		// less than 8 per channel for JPEG loss.
		assertNear(Color.rgb(55, 205, 205), negated.getPixel(negated.getWidth() / 2, negated.getHeight() / 2));

		// 裁剪 on: the frame's part replaces the picture; then 下一步 saves it and answers the post
		filter.findViewById(R.id.bottom_image_cut).performClick();
		TextView next = filter.findViewById(R.id.bottom_text_next);
		// With crop on, the button reads 裁剪. After the crop is applied it turns to 下一步, and the
		// second click saves the file and sets the result.
		assertEquals("裁剪", next.getText().toString());
		next.performClick();
		assertEquals("下一步", next.getText().toString());
		next.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
		Intent result = shadowOf(filter).getResultIntent();
		Bitmap saved;
		try (FileInputStream in = new FileInputStream(result.getStringExtra("rows"))) {
			saved = BitmapFactory.decodeStream(in);
		}
		// The crop keeps three quarters of each side, with one pixel of leeway for rounding. For
		// example, a 300×200 picture on show would give 225×150.
		assertEquals(shown.getWidth() * 3 / 4, saved.getWidth(), 1);
		assertEquals(shown.getHeight() * 3 / 4, saved.getHeight(), 1);
		assertNear(Color.rgb(55, 205, 205), saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));

		shadowOf(post).receiveResult(open, Activity.RESULT_OK, result);
		// The editor's adapter now counts the picture plus the add tile.
		assertEquals(2, thumbs.getAdapter().getCount()); // the picture and the add tile
	}

	private static void assertNear(int expected, int actual) {
		// Each channel may differ by less than 8, and the message shows the actual colour in hex.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 8 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
	}
}
