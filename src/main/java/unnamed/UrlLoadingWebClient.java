/*
 * Makes a WebView load every clicked link itself, returning true so no other app is asked to open
 * it.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class UrlLoadingWebClient extends WebViewClient{
	Context context;
	
	public UrlLoadingWebClient(Context context){
		this.context=context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		view.loadUrl(url);
		return true;
	}
	
}
