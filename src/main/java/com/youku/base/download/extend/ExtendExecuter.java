/*
 * Contract for one extra processing step run against a download entry.
 */
package com.youku.base.download.extend;

import com.youku.base.download.entity.DownloadEntry;

public interface ExtendExecuter{
	public boolean acceptTask(DownloadEntry entry);
	
	public boolean execute(DownloadEntry entry);
}
