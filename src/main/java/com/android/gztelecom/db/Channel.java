package com.android.gztelecom.db;

import java.util.List;

/**
 * Index, line and special-topic channel. cid, channelName and channelPicUrl come from
 * SubscribeChannel, the same channel as the subscription list sees it; a group carries its
 * channels in children. unReadTotal is the server's unread count for the channel.
 */
public class Channel extends SubscribeChannel {

	public int unReadTotal;
	public List<Channel> children;

	public Channel() {
	}

	public String getChannelName() {
		return channelName;
	}

	public String getChannelPicUrl() {
		return channelPicUrl;
	}

	public List<Channel> getChildren() {
		return children;
	}
}
