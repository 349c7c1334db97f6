/*
 * Reads the three known keys out of the map that payV2 returns and keeps them as strings for
 * callers to compare.
 */
package com.jallatix.alipay;

import java.util.Map;

/**
 * The answer of Alipay's PayTask.payV2: resultStatus "9000" is paid, "8000" is being processed,
 * anything else is not paid.
 */
public class PayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(Map<String, String> rawResult) {
		// A null map leaves every field null.
		if (rawResult == null) {
			return;
		}
		// Keys other than these three are ignored, and a key that is absent leaves its field null.
		for (Map.Entry<String, String> entry : rawResult.entrySet()) {
			if ("resultStatus".equals(entry.getKey())) {
				resultStatus = entry.getValue();
			} else if ("result".equals(entry.getKey())) {
				result = entry.getValue();
			} else if ("memo".equals(entry.getKey())) {
				memo = entry.getValue();
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		// memo appears only here, since it has no getter.
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
