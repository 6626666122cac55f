/*
 * Turns push message extras into system notifications or in-app broadcasts. processNotification
 * sorts a bundle by its keys into MobileSmith, Gimbal or Cellforce. A Cellforce message with a URL
 * is broadcast locally when SmartModuleActivity is in the foreground; otherwise it is posted as a
 * deep-link notification. Other messages fill one builder through a per-source method and are
 * posted only when that method accepts the title and text. Each notification gets a random id not
 * handed out before by this instance. That id also serves as the PendingIntent request code.
 */
package com.lormeno.mobileapp.components;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.UriUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;

public class SmartNotification {
	/**
	 * Extras keys for the three sources; whereNotificationFrom checks them in this order.
	 */
	private static final String KEY_MOBILE_SMITH_NOTIF_BADGE = "Badge";
	private static final String KEY_MOBILE_SMITH_NOTIF_MSG = "Message";
	private static final String KEY_GIMBAL_NOTIF_TITLE = "TL";
	private static final String KEY_GIMBAL_NOTIF_DESC = "DESC";
	private static final String KEY_FROM_CELLFORCE = "sender";
	private static final String VALUE_FROM_CELLFORCE = "cellforce";
	
	private static final String KEY_CELLFORCE_NOTIF_DESC = "description";
	private static final String KEY_CELLFORCE_NOTIF_TITLE = "title";
	private static final String KEY_CELLFORCE_NOTIF_URL = "url";

	/**
	 * Source codes returned by whereNotificationFrom and switched on in processNotification.
	 */
	private static final int MSG_FROM_UNKNOWN = 0;
	private static final int MSG_FROM_MOBILESMITH = 1;
	private static final int MSG_FROM_GIMBAL = 2;
	private static final int MSG_FROM_CELLFORCE = 3;
	
	private static final String ZERO_STRING = "0";
	
	/**
	 * Ids handed out by this instance; grows by one per notification so later ids stay distinct.
	 */
	private ArrayList<Integer> mNotificationIdAL;
	private Context mContext;

	public SmartNotification(Context argContext) {
		mContext = argContext;	
		mNotificationIdAL = new ArrayList<Integer>();
	}

	/**
	 * Builds a notification that opens SmartModuleActivity in a fresh task. The URI extra is added
	 * only when a deep link string is valid.
	 */
	public void sendNotificationWithDeepLink(String argTitle, String argText,
			String argDeeplinkURIStr) {
		
		final int MY_NOTIFICATION_ID = getUniqueNotificationId(); 
		final int APP_ICON_ID = SmartApplication.getAppIconResId();

		DebugLog.d("APP_ICON_ID=" + APP_ICON_ID);

		Intent actionIntent = new Intent(mContext, SmartModuleActivity.class);
		actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
				              | Intent.FLAG_ACTIVITY_CLEAR_TASK
				              | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		if (AppUtility.isValidString(argDeeplinkURIStr)) {
			actionIntent.putExtra("key_deeplink_uri", Uri.parse(argDeeplinkURIStr));
		}

		// Using the unique notification id as request code keeps each PendingIntent separate.
		// FLAG_CANCEL_CURRENT replaces any earlier one with the same code.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, MY_NOTIFICATION_ID,
				actionIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);

		builder.setSmallIcon(APP_ICON_ID)
		.setContentTitle(argTitle).setContentText(argText)
		.setAutoCancel(true);
		
		builder.setContentIntent(pendingIntent); 
		Notification notif = builder.build(); 
		NotificationManager mgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.notify(MY_NOTIFICATION_ID, notif);
		
	}
	
	/**
	 * A Cellforce message with a URL is posted or broadcast only when the title or the text is
	 * valid. An invalid deep link shows a toast instead. All other known sources go through the
	 * builder path below.
	 */
	public void processNotification(Bundle argExtras) {
		boolean validMsg;
		
		int notificationFrom = whereNotificationFrom(argExtras);
		
		DebugLog.d("notificationFrom=" + notificationFrom);
		
		if (notificationFrom == MSG_FROM_UNKNOWN) {
			DebugLog.d("Message source unknown");		
		} else if (notificationFrom == MSG_FROM_CELLFORCE
				&& AppUtility.isValidString(argExtras.getString(KEY_CELLFORCE_NOTIF_URL))) {
			DebugLog.d("Message from Cellforce with deeplink");

			String urlStr = argExtras.getString(KEY_CELLFORCE_NOTIF_URL);
			String title = argExtras.getString(KEY_CELLFORCE_NOTIF_TITLE);
			String text = argExtras.getString(KEY_CELLFORCE_NOTIF_DESC);
			
			if (AppUtility.isValidString(title) || AppUtility.isValidString(text)) { 
				if (UriUtils.isValidDeeplinkURI(Uri.parse(urlStr))) {

					if (SmartModuleActivity.isActivityInForegd()) {						
						broadcastCellforceGCM(title, text, urlStr);
						
					} else {
						sendNotificationWithDeepLink(title, text, urlStr);
					}
				
				} else {
					Toast.makeText(mContext, R.string.Invalid_deeplink, Toast.LENGTH_SHORT).show();
				}
			}
			
		} else {
			// The id is drawn before validity is known, so an id is used up even when nothing is
			// posted.
			final Intent ActionIntent = new Intent(mContext, SmartModuleActivity.class);
			ActionIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			final int notifId = getUniqueNotificationId();
			DebugLog.d("notifId=" + notifId);
			PendingIntent pi = PendingIntent.getActivity(mContext, notifId, ActionIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			NotificationCompat.Builder bldr = new NotificationCompat.Builder(mContext);
			bldr.setContentIntent(pi);
			
			validMsg = true;
			switch (notificationFrom) {
			case MSG_FROM_MOBILESMITH:
				    DebugLog.d("notificationFrom=MSG_FROM_MOBILESMITH");
				    validMsg = buildMobileSmithNotification(bldr, argExtras);
				    break;
			case MSG_FROM_GIMBAL:
					DebugLog.d("notificationFrom=MSG_FROM_GIMBAL");
					validMsg = buildGimbalNotification(bldr, argExtras);	
					break;
			// Only Cellforce messages without a valid URL reach this case. In the foreground they
			// are broadcast with a null URL, and validMsg is set false so no notification is also
			// posted.
			case MSG_FROM_CELLFORCE: 
					DebugLog.d("notificationFrom=MSG_FROM_CELLFORCE");
					if (SmartModuleActivity.isActivityInForegd()) {						
						String title = argExtras.getString(KEY_CELLFORCE_NOTIF_TITLE);
						String text = argExtras.getString(KEY_CELLFORCE_NOTIF_DESC);
						broadcastCellforceGCM(title, text, null);
						validMsg = false;
						break;
					} else {
					    validMsg = buildCellforceNotitication(bldr, argExtras);
					}
					break;
			}
			
			DebugLog.d("Message-no deeplink: notifId="+ notifId, "validMsg="+ validMsg);
			
			if (validMsg) {
				final Notification n = bldr.build();
				DebugLog.d("n="+ notifId, n);
				if (n != null) {
					NotificationManager mgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
					mgr.notify(notifId, n);
				}
			}
		}
	}
	
	/**
	 * The first match wins. For example, a bundle with "Message" and sender "cellforce" is classed
	 * as MobileSmith. A null bundle or one with only "TL" is unknown.
	 */
	private int whereNotificationFrom(Bundle argExtras) {
		int result = MSG_FROM_UNKNOWN;
		if (argExtras != null) {
			if (argExtras.containsKey(KEY_MOBILE_SMITH_NOTIF_MSG)) {
				result = MSG_FROM_MOBILESMITH;
			} else if (argExtras.containsKey(KEY_GIMBAL_NOTIF_TITLE) && argExtras.containsKey(KEY_GIMBAL_NOTIF_DESC)) {
				result = MSG_FROM_GIMBAL;
			} else if (argExtras.containsKey(KEY_FROM_CELLFORCE) && VALUE_FROM_CELLFORCE.equals(argExtras.getString(KEY_FROM_CELLFORCE))) {
				result = MSG_FROM_CELLFORCE;
			}
		}
		return result;
	}
	
	//mobile smith
	private boolean buildMobileSmithNotification(NotificationCompat.Builder argBuilder, Bundle argExtras) {
						
		boolean valid = false;
		String title;
		String text;
		
		DebugLog.d();
		
		title = SmartApplication.getAppName();
		String badge = argExtras.getString(KEY_MOBILE_SMITH_NOTIF_BADGE);
		text = argExtras.getString(KEY_MOBILE_SMITH_NOTIF_MSG);
		if (ZERO_STRING.equals(badge)) text = String.format("%s", text);
		else text = String.format("%s", text); 
		
		if (AppUtility.isValidString(title) && AppUtility.isValidString(text)) {						
			valid = buildNotificationWithAppIcon(argBuilder, title, text);
		}
		
		return valid;
	}
	//gimbal
	private boolean buildGimbalNotification(NotificationCompat.Builder argBuilder, Bundle argExtras) {		
		DebugLog.d();
		boolean valid;
		String title = argExtras.getString(KEY_GIMBAL_NOTIF_TITLE);
    	String text = argExtras.getString(KEY_GIMBAL_NOTIF_DESC);
    	
		if (AppUtility.isValidString(title) && AppUtility.isValidString(text)) {						
			valid = buildNotificationWithAppIcon(argBuilder, title, text);
		} else {
			valid = false;
		}
		return valid;
	}
	//cellforce
	private boolean buildCellforceNotitication(NotificationCompat.Builder argBuilder, Bundle argExtras) {
		DebugLog.d();
		boolean valid;
		String title = argExtras.getString(KEY_CELLFORCE_NOTIF_TITLE);
    	String text = argExtras.getString(KEY_CELLFORCE_NOTIF_DESC);
    	
		if (AppUtility.isValidString(title) && AppUtility.isValidString(text)) {
			//display app icon
			valid = buildNotificationWithAppIcon(argBuilder, title, text);
		} else {
			valid = false;
		}
		
		return valid;
	}
	
	/**
	 * Falls back to the bundled icon when the app icon id is not positive. Returns false when
	 * title or text is invalid or no positive icon id is found; only then is the builder left
	 * unset.
	 */
	private boolean buildNotificationWithAppIcon(NotificationCompat.Builder argBuilder, String argTitle, String argText) {
		boolean result = false;
		int iconRes = SmartApplication.getAppIconResId();
		if (iconRes <= 0) iconRes = R.drawable.icon; //fall back to the embedded icon resource
		if (iconRes > 0) {
			if (AppUtility.isValidString(argTitle) && AppUtility.isValidString(argText)) {
				argBuilder.setAutoCancel(true)
						  .setSmallIcon(iconRes)
			   	          .setContentTitle(argTitle)
			   	          .setContentText(argText);
			   result = true;
			}			
		}
		DebugLog.d("iconRes="+ iconRes, "title="+ argTitle, "text="+ argText, "result="+ result);
		return result;
	}
	
	/**
	 * Draws random positive ints until one not handed out before turns up. The list search is
	 * linear, so each call gets slower as more ids are issued.
	 */
	private int getUniqueNotificationId() {
		int result;
		result = AppUtility.generateRandomPositiveInt();
		while (mNotificationIdAL.contains(result)) {
			result = AppUtility.generateRandomPositiveInt();
		}
		mNotificationIdAL.add(result);
		return result;
	}
	
	/**
	 * Sends a broadcast that only receivers in this app's process get. Title, message and URL
	 * extras are added only when non-null, so receivers must allow for missing keys.
	 */
	private void broadcastCellforceGCM(String title, String message, String deepLinkUrl) {
		 LocalBroadcastManager broadcastService = LocalBroadcastManager.getInstance(mContext);
		 Intent intent = new Intent("com.lormeno.mobileapp.gcm_from_cellforce_received");
		 intent.putExtra("com.lormeno.mobileapp.gcm_from_cellforce", "com.lormeno.mobileapp.gcm_from_cellforce_received");
		 if (title != null) intent.putExtra("com.lormeno.mobileapp.gcm_from_cellforce_title", title);
		 if (message != null) intent.putExtra("com.lormeno.mobileapp.gcm_from_cellforce_msg", message);
		 if (deepLinkUrl != null) intent.putExtra("com.lormeno.mobileapp.received_gcm_from_deeplink_url", deepLinkUrl);
		 broadcastService.sendBroadcast(intent);
	}
	
}
