/* Stand-in for the QQ open SDK's listener interface com.tencent.tauth.IUiListener (SDK not to be had). */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
