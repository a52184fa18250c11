/*
 * Tests the BBS post detail screen against the test server, starting it with a post object parsed
 * from a list call. The first test follows the signed-in user's trade post: its content and
 * comment, a new reply, a praise, the phone call and ending the trade, each checked on screen and
 * then on the server. The second replies to a comment on an ordinary post and on a trade through
 * replyTo. The third checks that a reply sent before the post has loaded, and a praise with no
 * current user, leave the screen open.
 */
package com.android.gztelecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gztelecom.db.BBSArticle;
import com.android.gztelecom.db.BBSComment;
import com.android.gztelecom.json.ResultBBSArticle;
import com.android.restapi.httpclient.api.RestApiBBS;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

public class YuleArticleActivityTest extends ServerTest {

	@Test
	public void myTradeRepliedPraisedCalledAndFinished() throws Exception {
		String token = signIn("18900000001");
		// the row of the 想买 feed, as YuleArticleAdapter hands it on
		BBSArticle post = new Gson().fromJson(RestApiBBS.getExchangeList(token, 25, 1), ResultBBSArticle.class).rows
				.stream().filter(p -> p.cPid == 2009).findFirst().get();
		post.cType = 3;
		YuleArticleActivity detail = Robolectric.buildActivity(YuleArticleActivity.class,
				new Intent().putExtra(YuleArticleActivity.EXTRA_PARAMS_ARTICLE, post)).setup().get();
		// The details arrive asynchronously; the reply view exists only once the comments are
		// shown.
		waitFor(() -> detail.findViewById(R.id.reply_item_text_desc) != null);
		assertEquals("想买一辆二手自行车，九成新", text(detail, R.id.yule_item_text_title));
		assertEquals("我", text(detail, R.id.yule_item_text_author));
		assertEquals("我有一辆，可以联系", text(detail, R.id.reply_item_text_desc));
		assertEquals("评论 1", text(detail, R.id.details_action_commit_tips));

		detail.findViewById(R.id.browser_action_commit).performClick();
		((EditText) detail.findViewById(R.id.browser_edittext_reply)).setText("已经买到了");
		detail.findViewById(R.id.browser_btn_reply).performClick();
		// The server is polled until it stores the reply, and only then must the screen show it as
		// the top reply.
		waitFor(() -> RestApiBBS.getExchangeDetails(token, 2009).contains("已经买到了"));
		assertEquals("已经买到了", text(detail, R.id.reply_item_text_desc));

		detail.findViewById(R.id.browser_action_praise).performClick();
		// Label and count change right after the click, without waiting for the server.
		assertEquals("已赞", text(detail, R.id.details_action_comment_message));
		assertEquals("赞 1", text(detail, R.id.details_action_praise_tips));

		detail.findViewById(R.id.trade_item_text_phone).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number called is the post's phone, here the signed-in user's own number.
		assertEquals("tel:18900000001", call.getDataString());

		View complete = detail.findViewById(R.id.trade_item_text_complete);
		complete.performClick();
		// Ending the trade relabels and disables the button at once; the server must then report
		// tranStatus 2, and the earlier praise as myPraise 1.
		assertEquals("交易结束", ((TextView) complete).getText().toString());
		assertFalse(complete.isEnabled());
		waitFor(() -> RestApiBBS.getExchangeDetails(token, 2009).contains("\"tranStatus\":2"));
		assertTrue(RestApiBBS.getExchangeDetails(token, 2009).contains("\"myPraise\":1"));
	}

	@Test
	public void replyToACommentStandsUnderItOnAnOrdinaryPostAndOnATrade() throws Exception {
		String token = signIn("18900000001");
		BBSArticle ordinary = new Gson().fromJson(RestApiBBS.getYuleIndexDataList(token, 22, 1), ResultBBSArticle.class).rows
				.stream().filter(p -> p.cPid == 2003).findFirst().get();
		BBSArticle trade = new Gson().fromJson(RestApiBBS.getExchangeList(token, 25, 1), ResultBBSArticle.class).rows
				.stream().filter(p -> p.cPid == 2009).findFirst().get();
		replyTo(token, ordinary, "看着就好吃", "确实好吃");
		replyTo(token, trade, "我有一辆，可以联系", "请发我照片");
	}

	@Test
	public void aReplyBeforeTheArticleLoadsAndAPraiseWithoutUserDetailsKeepTheScreen() throws Exception {
		String token = signIn("18900000001");
		BBSArticle post = new Gson().fromJson(RestApiBBS.getExchangeList(token, 25, 1), ResultBBSArticle.class).rows
				.stream().filter(p -> p.cPid == 2009).findFirst().get();
		// The failed load is over once the progress bar is gone, and the reply and praise that
		// follow must still work.
		post.cPid = 999999; // no such article on the server: the load fails
		YuleArticleActivity detail = Robolectric.buildActivity(YuleArticleActivity.class,
				new Intent().putExtra(YuleArticleActivity.EXTRA_PARAMS_ARTICLE, post)).setup().get();
		waitFor(() -> detail.findViewById(R.id.details_progressbar).getVisibility() == View.GONE);
		detail.findViewById(R.id.browser_action_commit).performClick();
		((EditText) detail.findViewById(R.id.browser_edittext_reply)).setText("先说一句");
		detail.findViewById(R.id.browser_btn_reply).performClick();

		// With no current user the praise must still update its label and must not close the
		// screen.
		TelecomApplication.getInstance().setCurrentUser(null);
		detail.findViewById(R.id.browser_action_praise).performClick();
		assertEquals("已赞", text(detail, R.id.details_action_comment_message));
		assertFalse(detail.isFinishing());
	}

	private void replyTo(String token, BBSArticle post, String comment, String reply) throws Exception {
		YuleArticleActivity detail = Robolectric.buildActivity(YuleArticleActivity.class,
				new Intent().putExtra(YuleArticleActivity.EXTRA_PARAMS_ARTICLE, post)).setup().get();
		ListView comments = detail.findViewById(R.id.details_listview_comment);
		waitFor(() -> find(comments, comment) != null);
		View row = find(comments, comment);
		// The comment text sits in a child view; the loop climbs to the first ancestor with a
		// click listener, the row a user would tap.
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performClick();
		EditText box = detail.findViewById(R.id.browser_edittext_reply);
		// Tapping a comment prefills the box with a 回复 prefix, so the reply is appended rather
		// than set.
		assertTrue(box.getText().toString().startsWith("回复"));
		box.append(reply);
		detail.findViewById(R.id.browser_btn_reply).performClick();
		// Posts whose tranStatus is not -1 are trades and are read through the exchange details
		// call; other posts are read through the article details call.
		java.util.function.Supplier<String> details = () -> post.tranStatus != -1
				? RestApiBBS.getExchangeDetails(token, post.cPid) : RestApiBBS.getAtricleDetails(token, post.cPid);
		waitFor(() -> details.get().contains(reply));
		// The newest comment is expected first in the stored list, carrying the comment it answers
		// as parentReview.
		BBSComment stored = new Gson().fromJson(details.get(), BBSArticle.class).getCommentList().get(0);
		assertEquals(reply, stored.rContent);
		assertEquals(comment, stored.parentReview.rContent);
		// A fresh view for position 0 must show 回复, the parent's author, a full-width colon and
		// the reply text.
		View shown = comments.getAdapter().getView(0, null, comments);
		assertTrue(find(shown, "回复" + stored.parentReview.author + "：" + reply) != null);
	}

	private static String text(YuleArticleActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
