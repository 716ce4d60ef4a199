package com.velravik.ipc;

final class QrCodeParams {
	String action;
	String product;
	String token;

	final ConfirmQRCodeActivity activity;
	
	// Parses "key:value" pairs separated by commas
	public QrCodeParams(ConfirmQRCodeActivity confirmqrcodeactivity, String s) {
		super();
		activity= confirmqrcodeactivity;
		// Keys other than product, action and token are ignored, and a repeated key keeps its last
		// value.
		String as[] = s.split(",");
		if (as != null) {
			for (String s1 : as) {
				String as1[] = s1.split(":");
				if (as1.length < 2)
					return;
				if ("product".equals(as1[0])) {
					product = as1[1];
				} else if ("action".equals(as1[0])) {
					action = as1[1];
				} else if ("token".equals(as1[0])) {
					token = as1[1];
				}
			}
		}
	}

	final boolean isValid() {
		return access$600(this);
	}

	// True for a client login code carrying a 36-character token
	static boolean access$600(QrCodeParams params) {
		// Product and action must match exactly, including case. Any 36-character token with at
		// least one hyphen passes.
		return "velravik_iptv_client".equals(params.product) && "login".equals(params.action)
				&& params.token != null && params.token.length() == 36
				&& params.token.contains("-");
	}
}
