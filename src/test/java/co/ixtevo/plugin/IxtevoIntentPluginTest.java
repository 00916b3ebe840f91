/*
 * Boots MainActivity under Robolectric, finds its web view and performs the bridge handshake that
 * cordova.js does, keeping the secret it returns. Each test then sends calls through the
 * "_cordovaNative" JavaScript interface with that secret, as the page would. It checks the result
 * message the page gets back and the next activity the app started. startApp must run before exec,
 * because the web view and the secret both come from it.
 */
package co.ixtevo.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.evvevo.browser.MainActivity;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The plugin's jobs, called the way the app's page calls them through Cordova's bridge. */
@RunWith(RobolectricTestRunner.class)
public class IxtevoIntentPluginTest {

	private MainActivity activity;
	private SystemWebView webView;
	/**
	 * Returned by this web view's gap_init prompt; exec passes it with every call, so it must come
	 * from the same startApp run.
	 */
	private int secret;

	/** Cordova's framed message for the callback's success (status 1, OK), as the page receives it. */
	private static final String SUCCESS = "27 S01 IxtevoIntentPlugin1 sOK";

	@Before
	public void startApp() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Relies on the Cordova web view being the first child of the activity's content view.
		webView = (SystemWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// What cordova.js does first: prompt('', 'gap_init:3') enables the bridge and returns its secret.
		JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult r) {
			}
		});
		webView.getWebChromeClient().onJsPrompt(webView, "file:///android_asset/www/index.html", "", "gap_init:3", result);
		// The prompt's string result is the secret, so it is parsed to the int that exec expects.
		secret = Integer.parseInt(result.getStringResult());
	}

	/** The page's cordova.exec: returns the result messages that reach the page. */
	private String exec(String action, String argsJson) throws Exception {
		// Gets the object the app registered with the web view under the name cordova.js calls.
		ExposedJsApi page = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
		// The callback id passed here is the one that appears in every expected message.
		return page.exec(secret, "IxtevoIntentPlugin", action, "IxtevoIntentPlugin1", argsJson);
	}

	/** Calls the action as the page does: success reaches the page, and a chooser over a text/plain ACTION_SEND opens. */
	private void assertShared(String action, String argsJson, String subject, String text) throws Exception {
		assertEquals(SUCCESS, exec(action, argsJson));
		// Takes the next started intent off the queue, or null if nothing was started, as the
		// refusal tests require.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser wraps the real share intent as its extra.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(subject, share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void startLoadsLaunchUrlAndRegistersPlugin() {
		assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getCordovaWebView().getPluginManager().getPlugin("IxtevoIntentPlugin") instanceof IxtevoIntentPlugin);
	}

	@Test
	public void shareOpensChooserOverTitleAndBody() throws Exception {
		assertShared("share", "[{\"title\":\"Hello\",\"body\":\"Some text\"}]", "Hello", "Some text");
	}

	@Test
	public void shareLinkOpensChooserOverUrl() throws Exception {
		// shareLink sends a fixed subject and the URL as the text.
		assertShared("shareLink", "[{\"url\":\"https://example.org/a\"}]", "Sharing url", "https://example.org/a");
	}

	@Test
	public void unknownActionIsRefused() throws Exception {
		// Status 9, ERROR, with the plugin's message
		assertEquals("39 F09 IxtevoIntentPlugin1 sInvalid action", exec("open", "[]"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void missingKeyGivesJsonError() throws Exception {
		// Status 8, JSON_EXCEPTION, from Cordova's PluginManager
		assertEquals("35 F08 IxtevoIntentPlugin1 sJSON error", exec("share", "[{\"title\":\"Hello\"}]"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
