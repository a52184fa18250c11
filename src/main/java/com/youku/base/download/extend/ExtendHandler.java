/*
 * Runs a list of executers in order on one download entry, usually on a worker thread as a
 * Runnable. Each step is reported to the optional listener by its list index: progress 0 before it
 * runs, then progress 100 and completion after it succeeds. The first step that returns false or
 * throws gets an error callback and ends the run.
 */
package com.youku.base.download.extend;

import com.youku.base.download.entity.DownloadEntry;

import java.io.Serializable;
import java.util.List;

public class ExtendHandler implements Runnable, Serializable{
	
	protected DownloadEntry downloadEntry; 
	protected List<ExtendExecuter> extendExecuters;
	protected ExtendListener extendListener;
	
	public static interface ExtendListener extends Serializable{
		public void onProgressChanged(int i, int value);

		public void onExtendError(int i, String reason);

		public void onCompleted(int i);
	}
	
	public ExtendHandler(DownloadEntry downloadEntry, List<ExtendExecuter> extendExecuters){
		this.downloadEntry = downloadEntry;
		this.extendExecuters = extendExecuters;
	}

	@Override
	public void run() {
		int i = 0;
		try {
			for (i = 0; i < extendExecuters.size(); i++) {
				ExtendExecuter executer = extendExecuters.get(i);
				// Null slots are skipped without any listener callback.
				if (executer == null) {
					continue;
				}
				if (extendListener != null) {
					extendListener.onProgressChanged(i, 0);
				}
				if (!executer.execute(downloadEntry)) {
					if (extendListener != null) {
						extendListener.onExtendError(i, "扩展处理执行失败...");
					}
					// A false result stops the loop, so the remaining executers never run.
					break;
				} 
				if (extendListener != null) {
					extendListener.onProgressChanged(i, 100);
				}
				if (extendListener != null) {
					extendListener.onCompleted(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (extendListener != null) {
				// i is declared outside the loop, so it still holds the index of the executer that
				// threw.
				extendListener.onExtendError(i, e.getMessage());
			}
		}
	}

	public ExtendListener getExtendListener() {
		return extendListener;
	}

	public void setExtendListener(ExtendListener extendListener) {
		this.extendListener = extendListener;
	}
}
