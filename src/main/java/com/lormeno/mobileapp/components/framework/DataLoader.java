/*
 * Runs a component's REST request off the main thread and records the outcome on the shared
 * ComponentData rather than returning a new object. A caller sets the component data first, then
 * the loader framework calls loadInBackground, which hands off to sendData. sendData picks the URL
 * arguments, makes the request, sets an error for HTTP failures (retrying once on 401), and stores
 * any parsed payload.
 */
package com.lormeno.mobileapp.components.framework;

import android.content.Context;

import com.lormeno.mobileapp.authentication.AuthenticationError;
import com.lormeno.mobileapp.authentication.AuthenticationManager;
import com.lormeno.mobileapp.components.httpRequest.restHttp.RESTContentRequest;
import com.lormeno.mobileapp.components.httpRequest.restHttp.RESTResponseJson;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonArray;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTRequestUrlArgs;
import com.lormeno.mobileapp.pages.BaseLoader;
import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * Loader for external data. Performs the component's REST request in the background and stores the result or error in the component data.
 */

public class DataLoader extends BaseLoader {

	protected ComponentData mComponentData;
	/**
	 * Limits the 401 token-refresh retry to one per loader instance; only the constructor sets it
	 * back to false.
	 */
	private boolean bAttemptedRefresh;

	public DataLoader(Context context) {
		super(context);
		DebugLog.method(7, context);
		bAttemptedRefresh = false;
	}

	public void setComponentData(ComponentData componentData) {
		this.mComponentData = componentData;
	}

	@Override
	public Object loadInBackground() {
		DebugLog.method(5, this.mComponentData);

		// Without data or an action, no request is made and the same (possibly null) data object
		// is returned unchanged.
		if (this.mComponentData != null && this.mComponentData.configDataAction != null)
			sendData();

		DebugLog.method(6, this.mComponentData);
		return this.mComponentData;
	}

	protected void sendData() {
		ConfigRESTRequestUrlArgs configRESTRequestUrlArgs = this.mComponentData.configDataAction.httpRequestArgs;
		// Arguments on the action take precedence; the component-level arguments are used only
		// when the action has none.
		if (configRESTRequestUrlArgs == null)
			configRESTRequestUrlArgs = this.mComponentData.configDataRequestUrlArgs;
		RESTContentRequest restHttpRequest = new RESTContentRequest(this.mSmartModuleActivity, this.mComponentData.configDataAction.httpRequest, configRESTRequestUrlArgs, this.mComponentData.readContentValues, this.mComponentData.sendContentValues);
		try {
			RESTResponseJson restHttpResponseJson = restHttpRequest.makeRequest();
			DebugLog.d(restHttpRequest.getRequestUrl());
			if (restHttpResponseJson != null) {
				int responseCode = restHttpResponseJson.respCode;
				DebugLog.d(responseCode);
				if (HttpUtils.isBadRequest(responseCode)) {
					// On a 401, a successful token refresh resends the request once and returns,
					// so the second attempt's result replaces this one.
					if (responseCode == 401) {
						// retry once after refreshing the OAuth token
						if (AuthenticationManager.refreshOAuthToken(this.mSmartModuleActivity) && !bAttemptedRefresh) {
							bAttemptedRefresh = true;
							sendData();
							return;
						}
						this.mComponentData.error = new AuthenticationError(responseCode + " Error", responseCode);
					} else {
						this.mComponentData.error = new DataError(responseCode);
					}
				}
				// Parsing continues even after an error was recorded, so an error body may still
				// fill dataObject.
				Object dataObj = null;
				RESTHttpResponseFromJsonArray respJsonArr = restHttpResponseJson.parseJsonArrayResponse(this.mComponentData.configDataComponent.componentViews, this.mComponentData.configDataAction.httpRequest.pagination);
				// A response that does not parse as an array is read as one object; a "detail
				// view" takes only the first array element.
				if (respJsonArr == null)
					dataObj = restHttpResponseJson.parseJsonObjectResponse(this.mComponentData.configDataComponent.componentViews);
				else if ("detail view".equals(this.mComponentData.configDataComponent.componentType))
					dataObj = respJsonArr.getResponseJsonObject(0);
				else
					dataObj = respJsonArr;
				// A null parse keeps any earlier dataObject instead of clearing it.
				if (dataObj != null)
					this.mComponentData.dataObject = dataObj;
			}
			DebugLog.d(this.mComponentData.dataObject);
		} catch (Exception e) {
			DebugLog.ex(e);
			this.mComponentData.error = new DataError(e.getMessage());
		}
	}

}
