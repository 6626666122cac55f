/*
 * Builds a share intent from the bundle keys name, caption, link, description, hashtag and
 * picture, and starts it through a chooser. The building runs on a new thread that writes the
 * intent field. Name and caption become subject and title, and link, description and hashtag are
 * joined into HTML with embedded image tags removed. When the image handler reports images, the
 * intent switches to ACTION_SEND_MULTIPLE with an image MIME type, and picture joins that list or
 * stands alone as the stream.
 */
package com.lormeno.mobileapp.modules.activitylauncher.activities.sharemodule;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.modules.activitylauncher.SmartModuleActivityLauncherBase;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.File;
import java.util.ArrayList;

public class SharingModule extends SmartModuleActivityLauncherBase{
		
	private Intent intent;
	public static final String MIME_TEXT_PLAIN = "text/plain";
	public static final String MIME_IMAGE ="image/*";
	public static final String LINE_BREAK = "<br/> ";
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// overriding this super method is necessary to clear the menu options of actions we aren't using in this lifecycle
		mSmartOptionsMenu.clearMenu();
	}
			
	@Override
	protected void doActivity( final Bundle args ){

		// One handler instance serves both the tag removal on the text and the later image checks,
		// so the removal runs first.
		final SharingModuleEmbeddedImageHandler imageHandler = new SharingModuleEmbeddedImageHandler();

		DebugLog.v("+++", "doActivity()", args.toString());

		Thread thread = new Thread(new Runnable(){
		    @Override
		    public void run() {
		    	intent = new Intent(Intent.ACTION_SEND);
		    	
		    	intent.setType(MIME_TEXT_PLAIN);

		    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

		    	if(args.containsKey("name")){
		    		String value = getStringValue("name", args);

		    		intent.putExtra(Intent.EXTRA_SUBJECT, value);
		    	}
		    	
		    	if(args.containsKey("caption")){
		    		String value = getStringValue("caption", args);
		    		
		    		intent.putExtra(Intent.EXTRA_TITLE, value);
		    	}
		    	
		    	String link = getStringValue("link", args);
		    	String hashtag = getStringValue("hashtag", args);
		    	String description = getStringValue("description", args);
		    	String picture = getStringValue("picture", args);

		    	if(args.containsKey("link") || args.containsKey("hashtag") ||
		    			args.containsKey("description")){

		    		Spanned content;
		    		String text = "";

		    		if(args.containsKey("link")){
		    			// With link L and description D the text becomes <a href="L">L</a><br/> D;
		    			// a break is added only when text is already non-empty, so a lone
		    			// description has no leading break.
		    			text += "<a href=\"" + args.getString("link") + "\">" + args.getString("link") + "</a>";
		    		}

		    		if(args.containsKey("description")){
		    			if(!TextUtils.isEmpty(text))
		    				text += LINE_BREAK;
		    			text += args.getString("description");
		    		}

		    		if(args.containsKey("hashtag")){
		    			if(!TextUtils.isEmpty(text))
		    				text += LINE_BREAK;
		    			text += args.getString("hashtag");
		    		}
		    		
		    		text = imageHandler.removeImageTags(text);
		    		intent.putExtra(Intent.EXTRA_HTML_TEXT, text);
		    		// The same HTML goes raw into EXTRA_HTML_TEXT and, parsed into a Spanned with
		    		// the custom tag handler, into EXTRA_TEXT.
		    		content =  Html.fromHtml(text, null, new SharingModuleTagHandler() );

		    		intent.putExtra(Intent.EXTRA_TEXT, content);


		    	}
		    	
		    	ArrayList<Uri> imageUriAL = null;
		    	if( imageHandler.hasImagesToLoad()){
					intent.setType(MIME_IMAGE);
					intent.setAction(Intent.ACTION_SEND_MULTIPLE);
					imageUriAL = imageHandler.getImageUriAL();
				}

		    	// picture is read as a local file path. If embedded images were found it joins
		    	// their list; otherwise it alone becomes EXTRA_STREAM. Any exception while
		    	// building the URI is only logged, and sharing goes on.
		    	if(args.containsKey("picture")){
		    		try {
		    			intent.setType(MIME_IMAGE);
			    		Uri uri = Uri.fromFile( new File(args.getString("picture") ) );
			    		DebugLog.d("image uri", uri);
			    		
			    		// the case where they have both an embedded image and a picture
			    		if(null!=imageUriAL && imageUriAL.size()>0){
			    			imageUriAL.add(uri);
			    		// there are no embedded images, lets just set the mime type and extra stream
			    		} else {
			    			intent.putExtra(Intent.EXTRA_STREAM, uri);
			    		}
					}
					catch ( Exception e ) {
						DebugLog.ex(e);
					}
		    	}

		    	// The image list is attached only when it is non-empty.
		    	if(null!=imageUriAL && imageUriAL.size()>0){
		    		intent.putExtra(Intent.EXTRA_STREAM, imageUriAL);
		    	}
		    	
		    	// The chooser title comes from the Share_To string resource.
		    	startActivityForResult(Intent.createChooser(intent,getString(R.string.Share_To)), DEFAULT_RESULT_CODE);
		    	
		    }
		});

		thread.start();

		DebugLog.v("---", intent);
	}
			

	@Override
	protected void activityReturnedData( Intent data ){
		
	}

	/**
	 * Returns the bundle's string for key, or null when the key is absent.
	 */
	private String getStringValue(String key, Bundle bundle){
		String value = bundle.getString(key);
		
		return value;
	}	
}
