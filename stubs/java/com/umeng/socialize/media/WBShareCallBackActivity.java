// Stand-in for Umeng share (com.umeng.socialize.media.WBShareCallBackActivity): the Weibo return page.
// With no Weibo share in flight here it closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
