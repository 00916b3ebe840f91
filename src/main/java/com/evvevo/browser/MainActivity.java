/*
 * Starts the Cordova app: once the base activity has set itself up, it loads the configured start
 * page.
 */
package com.evvevo.browser;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set by <content src="index.html"/> in res/xml/config.xml
		loadUrl(launchUrl);
	}
}
