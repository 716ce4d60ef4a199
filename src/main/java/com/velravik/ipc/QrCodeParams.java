package com.velravik.ipc;

/**
 * Holds the product, action and token read from a QR code string, and checks whether they form a
 * client login code.
 */
final class QrCodeParams {
	String action;
	String product;
	String token;

	final ConfirmQRCodeActivity activity;
	
	// Parses "key:value" pairs separated by commas
	public QrCodeParams(ConfirmQRCodeActivity confirmActivity, String s) {
		super();
		activity= confirmActivity;
		String as[] = s.split(",");
		if (as != null) {
			for (String keyValuePair : as) {
				// Parsing stops at the first entry with no colon and keeps the fields set so far;
				// an empty string stops at once. Unknown keys are ignored and a later duplicate
				// key overwrites the earlier one. "token:ab:c" keeps only "ab".
				String keyValue[] = keyValuePair.split(":");
				if (keyValue.length < 2)
					return;
				if ("product".equals(keyValue[0])) {
					product = keyValue[1];
				} else if ("action".equals(keyValue[0])) {
					action = keyValue[1];
				} else if ("token".equals(keyValue[0])) {
					token = keyValue[1];
				}
			}
		}
	}

	final boolean isValid() {
		return isLoginCode(this);
	}

	// True for a client login code carrying a 36-character token
	static boolean isLoginCode(QrCodeParams params) {
		// Product and action must match exactly, and the 36-character token must also contain a
		// hyphen.
		return "velravik_iptv_client".equals(params.product) && "login".equals(params.action)
				&& params.token != null && params.token.length() == 36
				&& params.token.contains("-");
	}
}
