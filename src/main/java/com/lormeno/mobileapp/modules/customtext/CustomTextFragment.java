package com.lormeno.mobileapp.modules.customtext;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.modules.dcm.components.DCMHeaderFooter;
import com.lormeno.mobileapp.modules.views.ModuleViewBase;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * Shows a URL in a WebView, or hands PDFs and one hard-coded external host to another app. Tapped
 * PDF and tel: links leave the page the same way. After such a handoff the fragment pops itself
 * off the back stack when it resumes.
 */
@SuppressLint("SetJavaScriptEnabled")
public class CustomTextFragment extends ModuleViewBase {

	private static final String HTTP = "http://";
	private static final String KEY_YOUTUBE = "www.youtube.com";
	private static final String EMBED = "/embed/";
	private static final String DISABLE_NAV_BAR = "disable_nav_bar";

	private RelativeLayout mCTView = null;
	private WebView mCTWebView = null;
	
	private boolean mPopBackOnResume = false;
	private Intent mLaunchActivityIntent = null;
	private String mUrlToLoad;

	public static CustomTextFragment newInstance(String url, boolean disableNavBar) {
		Bundle args = new Bundle();
		args.putString("urlToload", url);
		args.putBoolean(DISABLE_NAV_BAR, disableNavBar);

		CustomTextFragment frag = new CustomTextFragment();
		frag.setArguments(args);

		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reset so that a recreated fragment does not pop itself on its first resume.
		mPopBackOnResume = false;
		Bundle args = getArguments();
		// Arguments are read before super.onCreate. A missing bundle leaves mUrlToLoad null and
		// the nav tab bar untouched.
		if(args != null) {
			mUrlToLoad = args.getString("urlToload");
			boolean disableNavBar = args.getBoolean(DISABLE_NAV_BAR);
			if (disableNavBar) {
				mSmartActivity.disableNavTabBar();
			}
		}
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		if(mPopBackOnResume)
		{
			// Resume after an external activity returned: the fragment removes itself rather than
			// staying on screen, once the fragment manager has finished resuming its fragments.
			super.onResume();
			mPopBackOnResume = false;
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					mSmartActivity.smartPopBackStackImmediate(true);
				}
			});
		} 
		else
		{
			if(mLaunchActivityIntent != null)
			{
				// First resume in the intent path: start the viewer, then arm the pop for the next
				// resume.
				startActivity(mLaunchActivityIntent);
				mPopBackOnResume = true;
				mLaunchActivityIntent = null;
			}
	
			super.onResume();
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if (mCTWebView != null)
			mCTWebView.destroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		
		RelativeLayout result = null;
		new DCMHeaderFooter(mSmartActivity, "", null, null);

		// For PDFs and the external host no view is inflated and null is returned. The intent set
		// below is started from onResume.
		if (!isPdf(mUrlToLoad) && !isExternal(mUrlToLoad)) {
			mCTView = (RelativeLayout) inflater.inflate(R.layout.webpage_layout, null);
			mCTWebView = (WebView) mCTView.findViewById(R.id.generic_webpage);

			WebViewClient wvClient = new WebViewClient(){
				
				@Override
				public boolean shouldOverrideUrlLoading (WebView view, String url) {
					if (DebugLog.isInDebugMode()) {
						DebugLog.v("+++", "shouldOverrideUrlLoading()", url, view, "---");
					}
					// True means the link went to another app and the WebView does not load it.
					// False lets the WebView load it normally.
					boolean result = true;
					
					//if a URL has a PDF extension in its path, invoke an ACTION_VIEW Intent to process it 
					if (isPdf(url)) {
						Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						//set this to true, so that when we resume, we can pop back on the stack
						mPopBackOnResume = true;
					}
					else {
						String phoneNbrUrl = getPhoneNumberUrl(url);
						// tel: links dial only on devices with telephony; otherwise the WebView
						// tries to load them.
						if (phoneNbrUrl != null && AppUtility.hasTelephony(mSmartActivity)) {
							Intent intent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse(phoneNbrUrl));
							startActivity(intent);
							//set this to true, so that when we resume, we can pop back on the stack
							mPopBackOnResume = true;
						}
						else {
							result = false;
						}
					}
					return result;
				}

				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler,
						SslError error) {
					// Any SSL error cancels the load; no path lets it proceed.
					handler.cancel();
				}

			};

			WebChromeClient wvChrome = new WebChromeClient() {

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					if (DebugLog.isInDebugMode()) {
						DebugLog.v("+++", "onProgressChanged()", newProgress, view, "---");
					}
				}
			};
			
			mCTWebView.setWebViewClient(wvClient);
			mCTWebView.setWebChromeClient(wvChrome);

			WebSettings webSettings = mCTWebView.getSettings();
			webSettings.setDomStorageEnabled(true);
			webSettings.setDatabasePath("/data/data/" + mCTWebView.getContext().getPackageName() + "/databases/");
			webSettings.setJavaScriptEnabled(true);
			
			// The embed iframe is used only on API 19 and later. Earlier versions, and URLs that
			// getEmbedUrl cannot convert, load the URL directly.
			if (isYoutube(mUrlToLoad) && (Build.VERSION.SDK_INT >= 19)) {
				webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
				String iframe = getYoutubeIframe(mUrlToLoad);
				if (iframe != null) {
					mCTWebView.loadDataWithBaseURL(null, iframe, "text/html", "UTF-8", null);
				}
				else {
					loadUrlInWebView(webSettings, savedInstanceState);
				}

			} else {
				loadUrlInWebView(webSettings, savedInstanceState);
			}
			
			result = mCTView;
			
		} else {
			//the intent is not launched right now but when the fragment resumes; after returning
			//from the launched activity, onResume pops this fragment back off the stack.
			mLaunchActivityIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(mUrlToLoad));
		}

		return result;
	}

	private void loadUrlInWebView(WebSettings webSettings, Bundle savedInstanceState) {
		// Wide viewport with an initial scale of 1 starts the page fully zoomed out; the zoom
		// controls let the user enlarge it.
		mCTWebView.setInitialScale(1);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		// The URL is loaded only on first creation; with a saved state nothing is loaded here.
		if (savedInstanceState == null) {
			mCTWebView.loadUrl(mUrlToLoad);
		}

	}

	//checks whether the path of a URL (ignoring the query string) contains ".pdf"
	private boolean isPdf(String url) {
		boolean result = false;
		// Only the path counts, so "/doc.pdf?x=1" matches and "/view?file=a.pdf" does not. It uses
		// contains, so "/a.pdf/b" matches too.
		Uri uri = Uri.parse(url);
		if (uri != null) {
			String path = uri.getPath();
			if (!TextUtils.isEmpty(path)) {
				result = path.contains(".pdf");
			}
		}
		return result;
	}

	private boolean isExternal(String url) {
		// Matches case-insensitively anywhere in the URL; an empty or null URL gives false.
		return !TextUtils.isEmpty(url)?url.toLowerCase().contains("pandora.com"):false;
	}

	private String getPhoneNumberUrl(String url) {
		// Returns the trimmed, lower-cased URL, so " TEL:555 " becomes "tel:555". Any other URL
		// gives null.
		return (!TextUtils.isEmpty(url) && url.toLowerCase().trim().startsWith("tel:"))?url.toLowerCase().trim():null;
	}
	
	private boolean isYoutube(String url) {
		boolean result = false;
		if (url != null) {
			// This is a plain substring test, so any URL containing the host string counts,
			// whatever its scheme.
			result = url.contains(KEY_YOUTUBE); 
		}
		return result;
	}

	private String getYoutubeIframe(String urlToLoad) {
		String url = null;
		String iframe = null;
		url = getEmbedUrl(urlToLoad);
		
		if (url != null) {
			iframe = "<html>\n"+
					 "<body style=\"margin-top:0px; margin-left:0px; background-color:black;\">\n"+
			         "<iframe src=\"" + url + "\" style=\"width:100%; height:100%;\" frameborder=\"0\">\n"+
			         "</iframe>\n"+
			         "</body>\n"+
			         "</html>";
		}
		return iframe;
	}
	
	/**
	 * This only modifies URLs that are in the old format with the
	 * single query parameter "v=" containing the target video id. 
	 * 
	 * @param url
	 * @return Modified url for "embed mode", or null if the url is not in the old format
	 */
	private String getEmbedUrl(String url) {
		String result = null;
		
		//Look for "v=" to see if url is in old format, otherwise don't attempt to parse
		if (url.contains("v=")) {
			result = HTTP;
			
			//Append the youtube "embed" mode path to given url ie, "http://www.youtube.com/embed/"
			result += KEY_YOUTUBE + EMBED;
			
			//Append video id that is parsed from the given url
			int indexStart = url.indexOf("v=");
			int indexEnd = url.indexOf("&", indexStart);
			// With no "&" after the id, the id runs to the end of the URL.
			if (indexEnd < 0) {
				indexEnd = url.length();
			}
			result+= url.substring(indexStart+ "v=".length(), indexEnd);
		}
		
		return result;
	}
}
