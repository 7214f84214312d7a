/*
 * Chooses one bundled HTML asset from the "calledBy" extra and shows it in a WebView that fills
 * the screen. Because equals is called on the constant, any other value, including a missing
 * extra, gives the terms page.
 */
package in.lorvinex.premiumcalculator.view;

import android.os.Bundle;
import android.webkit.WebView;

import in.lorvinex.premiumcalculator.controller.BaseActivity;

/**
 * Shows the Terms or the Privacy Policy page, chosen by the "calledBy" extra.
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean privacy = "PrivacyPolicy".equals(getIntent().getStringExtra("calledBy"));
		setTitle(privacy ? "Privacy Policy" : "Terms and Conditions");
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(privacy ? "file:///android_asset/privacy.html" : "file:///android_asset/terms.html");
	}
}
