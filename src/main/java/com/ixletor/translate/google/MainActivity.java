/*
 * Shows a translation website in a full-screen WebView, choosing its starting address from the
 * intent that launched the activity. onCreate builds the page, reads the intent, and either
 * appends shared or selected text to a base address or keeps the default page. Back presses walk
 * the WebView history before closing the activity, and failed page loads raise a toast.
 */
package com.ixletor.translate.google;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class MainActivity extends Activity {

	/**
	 * Base address used for shared text; the text is URI-encoded and appended after "text=".
	 */
	private static final String URL_SITE_TRANSLATE= "https://translate.yandex.com/?lang=en-en/?lang=auto-auto&text=";
    private static final String URL_TEXT_TRANSLATE = "https://translate.yandex.com/?lang=en-en/?lang=auto-auto&text=";


	/**
	 * Created in onCreate, so onBackPressed assumes onCreate has already run.
	 */
	public WebView webview;
	/**
	 * Weak reference read by the error callback; get() returns null once the activity is
	 * collected.
	 */
	private WeakReference<Context> mContext;

    @Override
	public void onBackPressed() {
	    // Only when the WebView has no earlier page does Back close the activity.
	    if ( webview.canGoBack() ) {
	    	webview.goBack();
	    } else {
	    	finish();
	    }
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = new WeakReference<Context>(this);

		super.onCreate(savedInstanceState);
		webview = new WebView(this);
		setContentView(webview);

		// Opens the empty page unless text to translate arrives below.
		String url = "https://translate.yandex.com/?lang=en-en";
	    String action;
	    String type;
	    Intent intent = getIntent();
	    action = intent.getAction();
	    type = intent.getType();
	    
	    // A share needs a non-null text/ MIME type and non-null EXTRA_TEXT, otherwise the default
	    // url stays; e.g. "hola mundo" is appended as "hola%20mundo".
	    if (Intent.ACTION_SEND.equals(action) && type != null) {
			if (type.startsWith("text/")) {
				String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
				if (sharedText != null) {
					if (sharedText.startsWith("http")) {
						url = URL_SITE_TRANSLATE + Uri.encode(sharedText);
					} else {
						url = URL_SITE_TRANSLATE + Uri.encode(sharedText);
					}
					Log.i("URL", url);
				}
			}
		} else if (Intent.ACTION_PROCESS_TEXT.equals(action) && type != null) {
			// Selected text arrives as a CharSequence and is converted with toString before
			// encoding.
			CharSequence selectedText = getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
			if (selectedText != null) {
				if (selectedText.toString().startsWith("http")) {
					url = URL_TEXT_TRANSLATE + Uri.encode(selectedText.toString());
				} else {
					url = URL_TEXT_TRANSLATE + Uri.encode(selectedText.toString());
				}
				Log.i("URL", url);
			}
		} else {
			// Any other action, including a plain launch, opens the default page.
			url = "https://translate.yandex.com/?lang=en-en";
			Log.i("URL", url);
		}
		
	    
	    // Installing a client keeps link navigation inside this WebView; the error override only
	    // adds a toast.
	    webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Toast.makeText(mContext.get(), "Error", Toast.LENGTH_LONG).show();
			}
		});
	    WebSettings webSettings = webview.getSettings();    
	    webSettings.setBuiltInZoomControls(true);
	    webSettings.setJavaScriptEnabled(true); 
		// Loaded last so the client and settings above apply to the first page.
		webview.loadUrl(url);
	}

}
