package com.lormeno.mobileapp.utilities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.lormeno.mobileapp.SmartApplication;

/**
 * Starts view and send intents. A missing handler is reported with a toast instead of an
 * exception.
 */
public class IntentUtils {

	public static final String YOUTUBE_HOST = "youtube.com";
	public static final String VIMEO_HOST = "vimeo.com";

	private static String TAG = IntentUtils.class.getSimpleName();

	public static boolean sendIntent(Context context, Intent intent) {
    	return sendIntent(context, intent, null);
    }
		
	/**
	 * A non-empty mimeType needs intent data already set, or getData() is null and this throws.
	 * setDataAndType is used because setType alone would clear the data. setFlags replaces any
	 * flags already on the intent. Returns false only when no activity is found.
	 */
	public static boolean sendIntent(Context context, Intent intent, String mimeType) {
		boolean intentStarted = false;
				
		try {
			Log.v(TAG, "Sending intent for " + intent.getData());
					
			if((mimeType != null) && (mimeType.length() > 0)) {
				Log.v(TAG, "MIME type is" + mimeType);
				intent.setDataAndType(Uri.parse(intent.getData().toString()), mimeType);
			}

			// Start the target without keeping it in the history stack, reusing it when it is
			// already on top, and mark the launch as coming from the background.
			context.startActivity(
					intent.setFlags(
							Intent.FLAG_ACTIVITY_NO_HISTORY |
							Intent.FLAG_ACTIVITY_SINGLE_TOP |
							Intent.FLAG_FROM_BACKGROUND)
							);
			intentStarted = true;
		} catch (ActivityNotFoundException activityNotFoundExcepton) {
			Log.w(TAG, activityNotFoundExcepton.getMessage());
			Toast.makeText(context, 
						   "Unable able to find an application that can open datatype " + mimeType,
						   Toast.LENGTH_SHORT).show();
		}
							
		return intentStarted;
	}
	
	public static void openBrowser(Context context, String url) {
		// In stand-alone mode the call does nothing.
		boolean entitlement = (boolean)SmartApplication.sAppCredentials.isStandAloneModeEnabled();
		if(!entitlement) {
			String urlEncode = HttpUtils.validateUrl(url);
			IntentUtils.sendIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(urlEncode)));
		}
	}
	
	public static void openPdfViewer(Context context, String url) {
		String urlEncode = HttpUtils.validateUrl(url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(urlEncode), "application/pdf");
    	// No MIME type is passed, so the PDF type set above is kept.
    	sendIntent(context, intent);
	}
	
	// Used to open YouTube or Vimeo URLs in a matching application instead of the Video Player.
	public static boolean openYouTube(Context context, String url) {
		boolean sent = false;
	    if (url.toLowerCase().contains(YOUTUBE_HOST) || url.toLowerCase().contains(VIMEO_HOST)) {
	        Uri uri = Uri.parse(url);
	        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	        try {
	            sent = sendIntent(context, intent);
	        } catch (ActivityNotFoundException e) {
	        	// Just handle the exception silently and return false.  User may not have YouTube installed.
	        }
	    }
	    return sent;
	}

	public static void playAudio(Context context, String url) throws ActivityNotFoundException {

		String urlEncode = HttpUtils.validateUrl(url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(urlEncode), "audio/*");
		
		// Send the intent and let the system take care of determining which activity will be started based on the data type.
		IntentUtils.sendIntent(context, intent);
	}
	
	public static void playVideo(Context context, String url) throws ActivityNotFoundException {
		// Get the URI to play as a string then create a URI object based on the URI string.
		String urlEncode = HttpUtils.validateUrl(url);

		// Check to see if this video should be played by the YouTube app and, if so,
		// set the intent to the YouTube application.
		if (!IntentUtils.openYouTube(context, urlEncode)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse(urlEncode), "video/*");
			
			// Send the intent and let the system take care of determining which activity will be started based on the data type.
			IntentUtils.sendIntent(context, intent, null);
		}
	}
	
	/**
	 * No recipient is preset, so the user enters one in the chosen app.
	 */
	public static void sendEmail(Context context, String subject, String body) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		sendIntent(context, Intent.createChooser(emailIntent, "Send via"));
	}

	public static void sendEmail(Context context, String[] emailAddress, String subject, String body)
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailAddress);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		sendIntent(context, Intent.createChooser(emailIntent, "Send via"));
	}

}
