package com.android.gztelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gztelecom.db.BBSArticle;
import com.android.restapi.httpclient.api.RestApiInteractive;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import me.maxwin.view.XListView;
import me.maxwin.view.XListViewFooter;

public class CommentActivityTest extends ServerTest {

	@Test
	public void articleCommentsPageSendAndReply() throws Exception {
		String other = signIn("15300000005");
		for (int n = 1; n <= 11; n++) {
			RestApiInteractive.createComment(other, 1022, 0, "第" + n + "条");
		}
		String token = signIn("18900000001");
		CommentActivity activity = start(1022L, 1, "传输网扩容");
		XListView list = activity.findViewById(R.id.news_xlistview);
		waitFor(() -> rows(list) == 10);
		list.getFooterView().performClick(); // load more
		waitFor(() -> rows(list) == 11);
		assertEquals(XListViewFooter.STATE_NOMORE, list.getFooterView().getState());

		EditText input = activity.findViewById(R.id.browser_edittext_reply);
		View send = activity.findViewById(R.id.browser_btn_reply);
		send.performClick();
		assertEquals("说点什么吧", ShadowToast.getTextOfLatestToast());
		input.setText("好文章\uD83D\uDE04");
		send(send);
		assertEquals("好文章\uD83D\uDE04", desc(row(list, 0)));
		assertEquals("好文章:smile:", newest(token).getString("rContent"));

		// a tap on 丽丽's comment makes the next one a reply to it
		row(list, "第11条").performClick();
		assertEquals("回复丽丽：", input.getText().toString());
		input.append("同意");
		send(send);
		assertEquals("回复丽丽：同意", desc(row(list, 0)));
		assertEquals("同意", newest(token).getString("rContent"));
		assertEquals("第11条", newest(token).getJSONObject("parentReview").getString("rContent"));

		// the comment after it is no reply any more
		input.setText("再说一句");
		send(send);
		assertEquals("再说一句", newest(token).getString("rContent"));
		assertFalse(newest(token).has("parentReview"));
	}

	@Test
	public void myMessagesAnswerAReplyToMyContent() throws Exception {
		String token = signIn("18900000001");
		// as MessageFragment opens the 娱乐频道 category
		CommentActivity activity = start(5L, 4, "娱乐频道");
		XListView list = activity.findViewById(R.id.news_xlistview);
		View bar = activity.findViewById(R.id.comment_bottom_actionbar);
		waitFor(() -> rows(list) >= 3);
		assertEquals(View.GONE, bar.getVisibility());

		// the reply button shows the bar; with the keyboard gone and nothing typed it hides again
		row(list, "看着就好吃").findViewById(R.id.reply_item_btn_reply).performClick();
		EditText input = activity.findViewById(R.id.browser_edittext_reply);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("回复华哥：", input.getText().toString());
		input.setText("");
		keyboard(bar, true);
		keyboard(bar, false);
		assertEquals(View.GONE, bar.getVisibility());

		idle();
		row(list, "看着就好吃").findViewById(R.id.reply_item_btn_reply).performClick();
		input.append("欢迎来尝\uD83D\uDC4D");
		send(activity.findViewById(R.id.browser_btn_reply));
		assertEquals(View.GONE, bar.getVisibility());
		JSONObject sent = new JSONObject(RestApiInteractive.getCommentList(token, 2003, 1)).getJSONArray("rows").getJSONObject(0);
		assertEquals("欢迎来尝:thumbsup:", sent.getString("rContent"));
		assertEquals("看着就好吃", sent.getJSONObject("parentReview").getString("rContent"));
		// the reply shows over the comment it answers, also in a row view the list hands on from another row
		assertEquals("回复华哥：欢迎来尝\uD83D\uDC4D", desc(row(list, 0)));
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View recycled = adapter.getView(0, adapter.getView(1, null, list), list);
		assertEquals(1, ((ViewGroup) recycled.findViewById(R.id.reply_item_content_container)).getChildCount());

		// touching the post's card in a row opens the post
		View card = (View) row(list, "看着就好吃").findViewById(R.id.news_item_text_title).getParent().getParent();
		long now = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		row(list, "看着就好吃").performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(YuleArticleActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2003, ((BBSArticle) opened.getParcelableExtra(YuleArticleActivity.EXTRA_PARAMS_ARTICLE)).cPid);
	}

	private static CommentActivity start(long id, int type, String title) {
		Intent intent = new Intent().putExtra(CommentActivity.EXTRA_PARAMS_ARTICLE_ID, id)
				.putExtra(CommentActivity.EXTRA_PARAMS_ARTICLE_TYPE, type).putExtra(CommentActivity.EXTRA_PARAMS_ARTICLE_TITLE, title);
		return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
	}

	/** Sends what is typed and waits for the answer, then pauses as a person would before the next tap. */
	private static void send(View button) {
		ShadowToast.reset();
		button.performClick();
		assertFalse(button.isEnabled()); // no second post while this one is on its way
		waitFor(() -> "回复成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(button.isEnabled());
		idle();
	}

	/** The comment rows (the list's header and footer left out). */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The on-screen row of a comment, the list laid out tall enough to show them all. */
	private static View row(ListView list, int index) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 8000);
		return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	private static View row(ListView list, String text) {
		for (int i = 0; i < rows(list); i++) {
			if (desc(row(list, i)).equals(text)) {
				return row(list, i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static String desc(View row) {
		return ((TextView) row.findViewById(R.id.reply_item_text_desc)).getText().toString();
	}

	private static JSONObject newest(String token) throws Exception {
		return new JSONObject(RestApiInteractive.getCommentList(token, 1022, 1)).getJSONArray("rows").getJSONObject(0);
	}

	/** The soft keyboard takes, or gives back, half the screen, as KeyboardLayout measures it. */
	private static void keyboard(View view, boolean shown) {
		int height = view.getRootView().getHeight();
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(shown ? height / 2 : height);
		view.getViewTreeObserver().dispatchOnGlobalLayout();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A person's pause between taps (YoukuUtils drops a second tap within 500 ms). */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
