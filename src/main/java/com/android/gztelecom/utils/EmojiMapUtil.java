package com.android.gztelecom.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji travel to the server as cheat-sheet codes (":smile:") and are turned back into
 * characters for display. Named emoji use their common name; any other character beyond the
 * basic plane is sent as its code point (":u1f680:"), so nothing is lost on the way.
 */
public class EmojiMapUtil {

	private static final Pattern CHEAT_SHEET = Pattern.compile(":([a-z0-9_+\\-]+):");
	private static final Pattern CODE_POINT = Pattern.compile("u([0-9a-f]{4,6})");

	private static final Map<String, Integer> NAME_TO_EMOJI = new HashMap<String, Integer>();
	private static final Map<Integer, String> EMOJI_TO_NAME = new HashMap<Integer, String>();

	static {
		add("smile", 0x1F604);
		add("smiley", 0x1F603);
		add("grinning", 0x1F600);
		add("blush", 0x1F60A);
		add("wink", 0x1F609);
		add("heart_eyes", 0x1F60D);
		add("kissing_heart", 0x1F618);
		add("joy", 0x1F602);
		add("sweat_smile", 0x1F605);
		add("sunglasses", 0x1F60E);
		add("cry", 0x1F622);
		add("sob", 0x1F62D);
		add("angry", 0x1F620);
		add("rage", 0x1F621);
		add("scream", 0x1F631);
		add("thumbsup", 0x1F44D);
		add("thumbsdown", 0x1F44E);
		add("clap", 0x1F44F);
		add("ok_hand", 0x1F44C);
		add("pray", 0x1F64F);
		add("muscle", 0x1F4AA);
		add("heart", 0x2764);
		add("broken_heart", 0x1F494);
		add("rose", 0x1F339);
		add("tada", 0x1F389);
		add("fire", 0x1F525);
	}

	private static void add(String name, int codePoint) {
		NAME_TO_EMOJI.put(name, codePoint);
		EMOJI_TO_NAME.put(codePoint, name);
	}

	/**
	 * Text to send: every emoji becomes its code. Variation selectors are dropped.
	 */
	public static String replaceUnicodeEmojis(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length();) {
			int codePoint = text.codePointAt(i);
			i += Character.charCount(codePoint);
			if (codePoint == 0xFE0F) {
				continue;
			}
			String name = EMOJI_TO_NAME.get(codePoint);
			if (name != null) {
				result.append(':').append(name).append(':');
			} else if (Character.isSupplementaryCodePoint(codePoint)) {
				result.append(":u").append(Integer.toHexString(codePoint)).append(':');
			} else {
				result.appendCodePoint(codePoint);
			}
		}
		return result.toString();
	}

	/**
	 * Text to show: every known code becomes its emoji; unknown codes stay as written.
	 */
	public static String replaceCheatSheetEmojis(String text) {
		if (text == null || text.indexOf(':') < 0) {
			return text;
		}
		Matcher matcher = CHEAT_SHEET.matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			String code = matcher.group(1);
			Integer codePoint = NAME_TO_EMOJI.get(code);
			if (codePoint == null) {
				Matcher hex = CODE_POINT.matcher(code);
				if (hex.matches()) {
					int value = Integer.parseInt(hex.group(1), 16);
					if (Character.isSupplementaryCodePoint(value) && value <= Character.MAX_CODE_POINT) {
						codePoint = value;
					}
				}
			}
			String replacement = codePoint != null ? new String(Character.toChars(codePoint)) : matcher.group();
			matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(result);
		return result.toString();
	}
}
