/*
 * Gives Tencent UI callbacks empty defaults, with onComplete forwarding the response to doComplete
 * so subclasses can override just that hook.
 */
package com.jaltevex.tencentapi;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class BaseUiListener implements IUiListener {

	@Override
    public void onComplete(Object response) {
		doComplete(response);
    }
	 
    protected void doComplete(Object values) {
    	
    }
 
    @Override
    public void onError(UiError e) {
    }
 
    @Override
    public void onCancel() {
    }
    
}
