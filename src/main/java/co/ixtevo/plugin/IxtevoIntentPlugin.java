/*
 * Cordova plugin that opens an Android share chooser for plain text. execute reads the first
 * argument object, builds a text/plain ACTION_SEND intent and opens a chooser titled "Share".
 * Unknown actions get an error callback.
 */
package co.ixtevo.plugin;

import android.content.Intent;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IxtevoIntentPlugin extends CordovaPlugin {

	private String TAG = "IxtevoIntentPlugin";

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		Log.d(TAG, "[action] ****** "+action);

		boolean result;

		if (action.equals("share")) {
			// If args is empty or a key is missing, getJSONObject or getString throws
			// JSONException, so no callback is called.
			JSONObject arg_object = args.getJSONObject(0);
			String title = arg_object.getString("title");
			String body = arg_object.getString("body");
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

			shareIntent.setType("text/plain");
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			cordova.getActivity().startActivity(
					Intent.createChooser(shareIntent, "Share")
			);

			// Success only means the chooser was launched, not that the user shared anything.
			callbackContext.success();
			result = true;
		}  else if (action.equals("shareLink")) {
			JSONObject arg_object = args.getJSONObject(0);
			String url = arg_object.getString("url");


			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

			shareIntent.setType("text/plain");
			// The subject is fixed, since this action receives only a URL.
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sharing url");
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			cordova.getActivity().startActivity(
					Intent.createChooser(shareIntent, "Share")
			);
			callbackContext.success();

			result = true;
		} else {
			callbackContext.error("Invalid action");
			// Returning false tells Cordova the action is not handled.
			result = false;
		}

		return result;
	}
}
