/*
 * OAuth variant of the authentication fragment that runs the login in a WebView. Without a detail
 * view config, it inflates a web page layout and hands it straight to the static listener's
 * startAuthentication. With a config, it builds the parent's form, and a btn_oauth_login button
 * opens a dialog holding the WebView instead. setupWebView stores the WebView in mWebView, which
 * launchOauthDiaglog then passes to the listener.
 */
package com.lormeno.mobileapp.modules.authentication;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class OAuthAuthenticationFragment extends AuthenticationFragment{
	private WebView mWebView;
	
	/**
	 * Unlike the parent's factory, no auth URL is stored, so the parent's onCreate reads null for
	 * it.
	 */
	public static OAuthAuthenticationFragment newInstance(String mboId){
		Bundle args = new Bundle();
		args.putString("key_mboId", mboId);
		OAuthAuthenticationFragment frag = new OAuthAuthenticationFragment();
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		DebugLog.method(5, mConfigJsonData);
		View view;
		if(mViewConfigData == null){
			view = inflater.inflate(R.layout.webpage_layout, null);
			// Passes a null dialog and the whole inflated view rather than a WebView.
			sAuthSuccessListener.startAuthentication(null, view);
		}else{
			view = super.onCreateView(inflater, container, savedInstanceState);
		}
		DebugLog.method(6, view);
		return view;
	}
	
	@Override
	protected void getConfigJsonViewData(){
		// Uses the detail view config, not the input view config the parent uses.
		if(mConfigJsonData != null && mConfigJsonData.views != null){
			mViewConfigData = mConfigJsonData.views.mDetailViewConfigData;
		}
	}
	
	@Override
	public void onClick(View view){
		DebugLog.method(7, view);
		if(view instanceof ViewInterface){
			ViewInterface viewInterface = (ViewInterface)view;
			FlexButtonHandler.ButtonTypes buttonType;
			try{
				// A data type that is not a ButtonTypes constant maps to unknown and is handled by
				// the parent's onClick.
				buttonType = FlexButtonHandler.ButtonTypes.valueOf(viewInterface.getDataType());
			}catch(IllegalArgumentException ex){
				buttonType = FlexButtonHandler.ButtonTypes.unknown;
			}
			switch(buttonType){
			case btn_oauth_login:
				launchOauthDiaglog();
				break;
			default:
				super.onClick(view);
				break;
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView(WebView webView, View view){
		// With no WebView given, it is looked up as generic_webpage inside view; with both
		// arguments null, mWebView becomes null and setup is skipped.
		if(webView == null && view != null){
			mWebView = (WebView) view.findViewById(R.id.generic_webpage);
		}else{
			mWebView = webView;
		}
		
		if(mWebView != null){
			// The cache is cleared and disabled, JavaScript is enabled, zoom works by gesture
			// without on-screen controls, and rendering uses a software layer.
			mWebView.clearCache(true);
		    mWebView.getSettings().setJavaScriptEnabled(true);
		    mWebView.getSettings().setBuiltInZoomControls(true);
		    mWebView.getSettings().setDisplayZoomControls(false);
		    mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		    mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	private void launchOauthDiaglog(){
		DebugLog.method(7);
		Dialog webViewDialog = new Dialog(getActivity());
		// A cancelable dialog without a title that reuses the web page layout.
		webViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		webViewDialog.setContentView(R.layout.webpage_layout);
		webViewDialog.setCancelable(true);
		WebView webView = (WebView) webViewDialog.findViewById(R.id.generic_webpage);
		setupWebView(webView, null);
		webViewDialog.show();
		// Called after show, with the mWebView that setupWebView has just set.
		sAuthSuccessListener.startAuthentication(webViewDialog, mWebView);
	}
}
