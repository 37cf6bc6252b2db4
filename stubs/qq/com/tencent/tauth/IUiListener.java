// Stand-in for the QQ connect SDK (callback interface implemented by the app's listeners).
package com.tencent.tauth;

public interface IUiListener {

	/** @param response a org.json.JSONObject */
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
