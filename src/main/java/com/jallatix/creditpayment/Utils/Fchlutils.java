package com.jallatix.creditpayment.Utils;

import android.content.Context;

import com.jallatix.utils.AmountUtils;

/**
 * Conversions and checks used by the payment and English-site screens (the file and device
 * helpers are com.jallatix.utils.Fchlutils).
 */
public class Fchlutils {

	/**
	 * A count sent as text ("12") as a number; 0 when it is missing or not a whole number.
	 */
	public static int SwitchInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * A price in fen ("1250") as yuan ("12.50").
	 */
	public static String SwitchMoney(String fen) {
		return AmountUtils.changeF2Y(fen);
	}

	/**
	 * The text of an HTML fragment: script and style blocks and all tags removed.
	 */
	public static String delHTMLTag(String htmlStr) {
		htmlStr = htmlStr.replaceAll("(?is)<script[^>]*?>.*?</script>", "");
		htmlStr = htmlStr.replaceAll("(?is)<style[^>]*?>.*?</style>", "");
		htmlStr = htmlStr.replaceAll("<[^>]+>", "");
		return htmlStr.trim();
	}

	public static boolean isConnect(Context context) {
		return NetUtils.isConnected(context);
	}

	/**
	 * Whether the text is digits only (a password of digits only is refused).
	 */
	public static boolean isNumeric(String str) {
		return str.matches("[0-9]+");
	}
}
