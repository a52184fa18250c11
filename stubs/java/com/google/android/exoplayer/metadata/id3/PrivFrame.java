// Stand-in for ExoPlayer r1 (com.google.android.exoplayer.metadata.id3.PrivFrame): a private frame.
package com.google.android.exoplayer.metadata.id3;

public final class PrivFrame extends Id3Frame {
	public final String owner;
	public final byte[] privateData;

	public PrivFrame(String owner, byte[] privateData) {
		super("PRIV");
		this.owner = owner;
		this.privateData = privateData;
	}
}
