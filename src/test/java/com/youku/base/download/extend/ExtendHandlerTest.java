/*
 * Checks that an ExtendHandler runs its steps in list order, skips null entries and stops at the
 * first step that fails, reporting progress, completion and errors by step index. step builds an
 * executor that accepts every entry, logs its run and returns the given result.
 */
package com.youku.base.download.extend;

import static org.junit.Assert.assertEquals;

import com.android.gztelecom.ServerTest;
import com.youku.base.download.entity.DownloadEntry;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExtendHandlerTest extends ServerTest {

	static ExtendExecuter step(boolean result, List<String> calls) {
		return new ExtendExecuter() {
			public boolean acceptTask(DownloadEntry entry) {
				return true;
			}

			public boolean execute(DownloadEntry entry) {
				calls.add("run " + entry.url);
				return result;
			}
		};
	}

	@Test
	public void stepsRunInOrderUntilOneFails() {
		List<String> calls = new ArrayList<String>();
		DownloadEntry entry = new DownloadEntry();
		entry.url = "v.mp4";
		ExtendHandler handler = new ExtendHandler(entry, Arrays.asList(step(true, calls), null, step(false, calls), step(true, calls)));
		handler.setExtendListener(new ExtendHandler.ExtendListener() {
			public void onProgressChanged(int i, int value) {
				calls.add(i + ": " + value + "%");
			}

			public void onExtendError(int i, String reason) {
				calls.add(i + ": " + reason);
			}

			public void onCompleted(int i) {
				calls.add(i + ": done");
			}
		});
		handler.run();
		// Step 0 reports 0%, runs, then 100% and done; the null at index 1 logs nothing; step 2
		// fails after its 0% and reports the error, so step 3 never runs.
		assertEquals(Arrays.asList("0: 0%", "run v.mp4", "0: 100%", "0: done", "2: 0%", "run v.mp4", "2: 扩展处理执行失败..."), calls);
	}
}
