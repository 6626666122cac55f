package com.lormeno.mobileapp.components.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.authentication.AuthenticationError;
import com.lormeno.mobileapp.authentication.AuthenticationManager;
import com.lormeno.mobileapp.components.SmartNavigationView;
import com.lormeno.mobileapp.components.framework.events.ComponentEvent;
import com.lormeno.mobileapp.components.framework.events.PageEvent;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAction;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionSequence;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionTriggers;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTHttpRequest;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTPaginationRequestParams;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTRequestUrlArgs;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.ui.canvas.CanvasViewFactory;
import com.lormeno.mobileapp.ui.canvas.CanvasViewInterface;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers shared by components. They look up configured REST actions, turn clicks into page
 * events, handle authentication errors, create loaders and set up the theme and empty view.
 */
public class ComponentUtilities {

	/**
	 * Returns "" rather than null when the data or its configuration is missing, so the result can
	 * go straight into event constructors.
	 */
	public static String getComponentId(ComponentData componentData) {
		DebugLog.method(7, componentData);
		String componentId = "";
		if (componentData != null && componentData.configDataComponent != null)
			componentId = componentData.configDataComponent.componentId;
		return componentId;
	}

	/**
	 * A null event or null event data is never processed. Id matching ignores case, and a null
	 * componentId matches only events that carry no id.
	 */
	public static boolean processEvent(ComponentEvent event, String componentId) {
		DebugLog.method(7, event, componentId);
		boolean process = false;
		if (event != null && event.getData() != null) {
			// an event without a component id is processed by every component
			if (TextUtils.isEmpty(event.getData().componentId) || (componentId != null && componentId.equalsIgnoreCase(event.getData().componentId)))
				process = true;
		}
		return process;
	}

	/**
	 * Find the {@link ConfigRESTAction} in the given {@link ConfigRESTComponent} for use with the "LOAD" and "REST" action types.
	 * 
	 * @param configurationDataComponent
	 *            the given component configuration object
	 * @return the loading action for the given component
	 */
	public static ConfigRESTAction getLoadConfigDataAction(ConfigRESTComponent configurationDataComponent) {
		DebugLog.method(7, configurationDataComponent);
		ConfigRESTAction configDataAction = null;
		if (configurationDataComponent != null && configurationDataComponent.actionTriggers != null) {
			configDataAction = configurationDataComponent.actionTriggers.getAction("LOAD", "REST");
		}
		return configDataAction;
	}

	/**
	 * Find the {@link ConfigRESTAction} in the given {@link ConfigRESTComponent} for use with the "SUBMIT" and "SUBMIT" action types.
	 * 
	 * @param configurationDataComponent
	 *            the given component configuration object
	 * @return the submit action for the given component
	 */
	public static ConfigRESTAction getSubmitConfigDataAction(ConfigRESTComponent configurationDataComponent) {
		DebugLog.method(7, configurationDataComponent);
		ConfigRESTAction configDataAction = null;
		if (configurationDataComponent != null && configurationDataComponent.actionTriggers != null) {
			configDataAction = configurationDataComponent.actionTriggers.getAction("SUBMIT", "SUBMIT");
		}
		return configDataAction;
	}

	/**
	 * Find the {@link ConfigRESTAction} in the given {@link ConfigRESTComponent} for use with the "DELETE" and given request type.
	 * 
	 * @param configurationDataComponent
	 *            the given component configuration object
	 * @param type
	 *            the action request type
	 * @return the delete action for the given component
	 */
	public static ConfigRESTAction getDeleteConfigDataAction(ConfigRESTComponent configurationDataComponent, String type) {
		DebugLog.method(7, configurationDataComponent);
		ConfigRESTAction configDataAction = null;
		if (configurationDataComponent != null && configurationDataComponent.actionTriggers != null) {
			configDataAction = configurationDataComponent.actionTriggers.getAction("DELETE", type);
		}
		return configDataAction;
	}

	/**
	 * Find the {@link ConfigRESTRequestUrlArgs} from the {@link ConfigRESTAction} in the given {@link ConfigRESTComponent} for use with the "CLICK" and "GOTO" action types.
	 * 
	 * @param configurationDataComponent
	 *            the given component configuration object
	 * @return the request URL arguments for the click action in the given component
	 */
	public static ConfigRESTRequestUrlArgs getClickRequestUrlArgs(ConfigRESTComponent configurationDataComponent) {
		DebugLog.method(7, configurationDataComponent);
		ConfigRESTRequestUrlArgs configRESTRequestUrlArgs = null;
		if (configurationDataComponent != null && configurationDataComponent.actionTriggers != null) {
			ConfigRESTAction configDataAction = configurationDataComponent.actionTriggers.getAction("CLICK", "GOTO");
			if (configDataAction != null)
				configRESTRequestUrlArgs = configDataAction.httpRequestArgs;
		}
		return configRESTRequestUrlArgs;
	}

	/**
	 * Return a pagination action for the given load action and url
	 * 
	 * @param loadAction
	 *            the current loaded action
	 * @param url
	 *            the pagination url
	 * @return the pagination action for the given load action and url
	 */
	public static ConfigRESTAction getPaginationConfigDataAction(ConfigRESTAction loadAction, String url) {
		// loadAction, its httpRequest and that request's pagination must all be non-null, and so
		// must url. A new request is built so the load action's own URL stays unchanged. Body,
		// header and pagination are shared references, not copies.
		DebugLog.method(5, url);

		ConfigRESTHttpRequest configDataHttpRequest = new ConfigRESTHttpRequest();
		configDataHttpRequest.pagination = loadAction.httpRequest.pagination;
		configDataHttpRequest.requestVerb = loadAction.httpRequest.requestVerb;
		configDataHttpRequest.body = loadAction.httpRequest.body;
		configDataHttpRequest.header = loadAction.httpRequest.header;
		configDataHttpRequest.responseFormat = loadAction.httpRequest.responseFormat;

		ConfigRESTAction configDataAction = new ConfigRESTAction();
		configDataAction.actionType = loadAction.actionType;
		configDataAction.id = loadAction.id;
		configDataAction.httpResponse = loadAction.httpResponse;

		ConfigRESTPaginationRequestParams requestParams = loadAction.httpRequest.pagination.requestParams;
		if (requestParams != null) {
			String requestParamString = requestParams.getParamString();
			if (!TextUtils.isEmpty(requestParamString)) {
				// The pagination params are appended with '&' if the URL already has a query, else
				// with '?'. For example "list?page=2" plus "size=10" gives "list?page=2&size=10",
				// and "list" plus "size=10" gives "list?size=10".
				if (url.contains("?"))
					url += "&";
				else
					url += "?";
				url += requestParamString;
			}
		}
		configDataHttpRequest.requestUrl = url;

		configDataAction.httpRequest = configDataHttpRequest;
		DebugLog.method(6, url);
		return configDataAction;
	}

	/**
	 * Post a page event to go to the page of the component's action, using the given content values and the action's request arguments.
	 */
	public static void goToPage(ComponentData componentData, ContentValues contentValues, EventBus eventBus) {
		DebugLog.method(7, componentData, contentValues, eventBus);
		// Posts a type 0 event only when the data, its action and the bus are all present;
		// otherwise the call does nothing.
		if (componentData != null && componentData.configDataAction != null && eventBus != null) {
			PageEvent.PageData pageData = new PageEvent.PageData(componentData.configDataAction.id, getComponentId(componentData), contentValues,
					componentData.configDataAction.httpRequestArgs);
			eventBus.post(new PageEvent(getComponentId(componentData), 0, pageData));
		}
	}

	/**
	 * Post a page event to dismiss the page.
	 */
	public static void dismissPage(EventBus eventBus, String pageId, boolean isInputComponent) {
		// Input components post type 6 and all others post type 3, both carrying the page id. A
		// null bus posts nothing.
		if (eventBus != null) {
			PageEvent pageEvent = null;
			if (isInputComponent)
				pageEvent = new PageEvent(pageId, 6, new PageEvent.PageData(pageId));
			else
				pageEvent = new PageEvent(pageId, 3, new PageEvent.PageData(pageId));
			eventBus.post(pageEvent);
		}
	}

	/**
	 * Based on the type of data, get the action to perform when the ContentView is clicked.
	 * 
	 * @param configActionTriggers
	 *            the action triggers contain all defined actions corresponding to the button type
	 * @return the ConfigRestAction for the clickable ContentView
	 */
	public static ConfigRESTAction getClickAction(FlexButtonHandler.ButtonTypes buttonType, ConfigRESTActionTriggers configActionTriggers) {
		ConfigRESTAction clickAction = null;
		ConfigRESTActionSequence configDataActionSequence;
		// buttonType and configActionTriggers must be non-null. Save and REST submit share the
		// "SUBMIT" sequence, and every type other than delete falls back to "CLICK".
		switch (buttonType) {
			case btn_save:
			case btn_rest_submit:
				configDataActionSequence = configActionTriggers.getActionSequence("SUBMIT");
				break;
			case btn_rest_delete:
				configDataActionSequence = configActionTriggers.getActionSequence("DELETE");
				break;
			default:
				configDataActionSequence = configActionTriggers.getActionSequence("CLICK");
				break;
		}
		// A sequence that is present must hold at least one action, since only index 0 is read.
		if (configDataActionSequence != null)
			clickAction = configDataActionSequence.actions[0]; // use the first action in the sequence
		return clickAction;
	}

	/**
	 * Process the click event for the clicked ContentView associated with the component.
	 * 
	 * @param viewInterface
	 *            the callback hook back to the clicked ContentView.
	 * @param contentValues
	 *            the content values passed on to the target page
	 */
	public static void processClick(SmartModuleActivity smartModuleActivity, Component component, ViewInterface viewInterface, ComponentData componentData, ContentValues contentValues,
			EventBus eventBus) {
		DebugLog.method(7, viewInterface, componentData, contentValues);
		// Stays true unless a case fully handles the click. In that case the page receives a type
		// 5 click event at the end.
		boolean callDefaultPageUp = true;
		if (component != null && viewInterface != null) {
			String dataType = viewInterface.getDataType();
			String viewContent = viewInterface.getData();
			DebugLog.d(dataType);
			DebugLog.d(viewContent);
			FlexButtonHandler.ButtonTypes buttonType;
			// A data type that names no ButtonTypes constant becomes unknown and reaches the
			// default case.
			try {
				buttonType = FlexButtonHandler.ButtonTypes.valueOf(dataType);
			} catch (IllegalArgumentException e) {
				buttonType = FlexButtonHandler.ButtonTypes.unknown;
			}
			switch (buttonType) {
			/////////////////////////////////////////
			// REST actions
				case btn_save:
				case btn_rest_submit:
				case btn_rest_action: // click
				case btn_rest_add: // add
				case btn_rest_edit: // edit
					// Falls through to the page click event only when the view has no action
					// triggers.
					callDefaultPageUp = !performAction(component, viewInterface, buttonType);
					break;
				case btn_rest_delete:
					component.processDeleteAction();
					callDefaultPageUp = false;
					break;
			/////////////////////////////////////////
			// Navigation buttons
				case btn_refresh:
					// Without a bus or component data the refresh is not posted, and the click
					// goes to the page instead.
					if (eventBus != null && componentData != null) {
						eventBus.post(new PageEvent(getComponentId(componentData), 1, null));
						callDefaultPageUp = false;
					}
					break;
				case btn_cancel:
					dismissPage(eventBus, getComponentId(componentData), false);
					callDefaultPageUp = false;
					break;
				case btn_reset:
					component.reset();
					callDefaultPageUp = false;
					break;
				case btn_more:
					SmartNavigationView navigationView = new SmartNavigationView(smartModuleActivity);
					navigationView.toggleVisibility();
					callDefaultPageUp = false;
					break;
			/////////////////////////////////////////
			// flyout (hamburger) menu
				case ToolFlyout:
					if (smartModuleActivity != null && smartModuleActivity.getFlyoutMenu() != null) {
						smartModuleActivity.getFlyoutMenu().openDrawer();
						callDefaultPageUp = false;
					}
					break;
			/////////////////////////////////////////
			// default handling
				case ButtonImage:
				case ButtonText:
					// Action triggers take precedence. Only a button without them navigates, to
					// its "targetId" meta data, with no request args.
					if (!performAction(component, viewInterface, buttonType) && eventBus != null && componentData != null) {
						String targetID = viewInterface.getMetaData("targetId");
						DebugLog.d(targetID);
						PageEvent.PageData pageData = new PageEvent.PageData(targetID, getComponentId(componentData), contentValues, null);
						eventBus.post(new PageEvent(getComponentId(componentData), 0, pageData));
						// default handling takes over so no need for the process click event
						callDefaultPageUp = false;
					}
					break;
				// The media and web cases need the activity. Without one the click falls through
				// to the page event.
				case url_audio:
					if (smartModuleActivity != null) {
						ModuleUtilities.launchAudioPlayer(smartModuleActivity, viewContent);
						callDefaultPageUp = false;
					}
					break;
				case url_video:
					if (smartModuleActivity != null) {
						ModuleUtilities.launchVideoPlayer(smartModuleActivity, viewContent);
						callDefaultPageUp = false;
					}
					break;
				case url_web:
					if (smartModuleActivity != null) {
						ModuleUtilities.launchWebview(smartModuleActivity, viewContent, viewInterface);
						callDefaultPageUp = false;
					}
					break;
				default:
					DebugLog.d("processClick (Default Case): dataType=", dataType, "content=", viewContent);
					break;
			}
			if (callDefaultPageUp)
				if (eventBus != null && componentData != null) {
					// The canvas is the only layout passed on, and the list is empty when the
					// component has no canvas.
					List<View> layoutList = new ArrayList<>();
					if (component.getCanvas() != null)
						layoutList.add(component.getCanvas());
					PageEvent.PageClickData pageClickData = new PageEvent.PageClickData(getComponentId(componentData), dataType, viewInterface, layoutList);
					eventBus.post(new PageEvent(getComponentId(componentData), 5, pageClickData));
				}
		}
	}

	/**
	 * Perform a rest action.
	 * 
	 * @param viewInterface
	 *            the callback hook back to the clicked ContentView.
	 * @param buttonType
	 *            the ButtonTypes enum type indicating the button that was clicked
	 * @return true if an action was performed
	 */
	protected static boolean performAction(Component component, ViewInterface viewInterface, FlexButtonHandler.ButtonTypes buttonType) {
		// viewInterface must be non-null. When the view has no triggers the component is not
		// touched and false is returned.
		boolean performedAction = false;
		ConfigRESTActionTriggers actionTriggers = viewInterface.getActionTriggers();
		if (actionTriggers != null) {
			DebugLog.d(actionTriggers);
			component.performClickAction(buttonType, actionTriggers);
			performedAction = true;
		}
		return performedAction;
	}

	/**
	 * Determine whether the transaction was successful. Only performed on components that load data.
	 * 
	 * @return true if the transaction was successful
	 */
	protected static boolean isSuccessfulTransaction(ComponentData componentData) {
		DebugLog.method(7, componentData);
		return componentData != null && componentData.isLoaded();
	}

	/**
	 * Check for authentication errors. An authentication error posts an authentication event; a data error with an HTTP error code shows a dialog that offers to
	 * post the authentication event.
	 * 
	 * @param activity
	 *            the main activity
	 * @param componentData
	 *            the component data
	 * @return true if the error was handled
	 */
	public static boolean handleAuthenticationError(Activity activity, ComponentData componentData, EventBus eventBus) {
		// Nothing is handled unless access is restricted. Only a DataError with code 400 or above
		// shows the dialog. Errors built from a message carry -1, so exceptions caught while
		// loading never show it.
		boolean handled = false;

		if (AuthenticationManager.isAccessRestricted(activity)) {
			if (eventBus != null && componentData != null) {
				if (componentData.error instanceof AuthenticationError) {
					sendAuthenticationEvent(componentData, eventBus);
					handled = true;
				} else if (componentData.error instanceof DataError) {
					DataError dataError = (DataError) componentData.error;
					if (dataError.errorCode >= 400) {
						AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(String.valueOf(dataError.errorCode)).setMessage(activity.getString(R.string.rest_data_error_message))
								.setCancelable(true).setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
										// Only OK sends the authentication event; Cancel just
										// closes the dialog.
										sendAuthenticationEvent(componentData, eventBus);
									}
								}).setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						builder.create().show();
						handled = true;
					}
				}
			}
		}
		return handled;
	}

	protected static void sendAuthenticationEvent(ComponentData componentData, EventBus eventBus) {
		// eventBus must be non-null. Posts type 4 with the component id used both as the sender
		// and as the page data.
		eventBus.post(new PageEvent(getComponentId(componentData), 4, new PageEvent.PageData(getComponentId(componentData))));
	}

	/**
	 * Get new instance of the loader defined by a given ID.
	 * 
	 * @param component
	 *            the current running component
	 * @param id
	 *            the loader ID
	 * @param componentData
	 *            the component data where loaded data is stored
	 * @return the corresponding loader (null if not defined)
	 */
	public static Loader<Object> getDataLoader(Component component, int id, ComponentData componentData) {
		DebugLog.method(5, component, id, componentData);
		Loader<Object> loader = null;
		// Ids 0 and 1 both create a DataLoader. Any other id returns null and never starts
		// loading.
		switch (id) {
			case 0:
			case 1:
				loader = new DataLoader(component.getActivity());
				break;
		}
		if (loader != null) {
			// component must be non-null. Loading is flagged before the loader is returned, and
			// the data is attached before the loader can run.
			component.startLoading();
			// set the component data for this loader
			((DataLoader) loader).setComponentData(componentData);
		}
		DebugLog.method(6, loader);
		return loader;
	}

	/**
	 * Set up the background color of the component view from the optional component theme.
	 * 
	 * @param view
	 *            the root view of the component
	 * @param componentData
	 *            the component data
	 */
	public static void setupComponentTheme(View view, ComponentData componentData) {
		DebugLog.method(7, view, componentData);
		if (view != null && componentData != null && componentData.configDataComponent != null) {
			ConfigJsonThemeData configJsonThemeData = componentData.configDataComponent.componentTheme;
			if (configJsonThemeData != null) {
				// The theme's background colour is applied only when the component configuration
				// has a theme.
				int backgroundColor = ColorUtils.parseMCDColor(configJsonThemeData.colorBg);
				view.setBackgroundColor(backgroundColor);
			}
		}
	}

	/**
	 * Create an EmptyView object, inflate its view and add it to the parent container
	 * 
	 * @return the hidden empty view, null if no empty component is configured
	 */
	public static View createEmptyView(Context context, FrameLayout emptyContainer, View.OnClickListener buttonListener, int canvasWidth, int canvasHeight, ComponentData componentData) {
		// Returns null when there is no component configuration or no empty component.
		CanvasViewInterface emptyView = null;

		if (componentData != null && componentData.configDataComponent != null) {
			int componentEmptyRootViewWidth = 0;
			int componentEmptyRootViewHeight = 0;
			int componentEmptyRootViewBgColor = Color.TRANSPARENT;

			if (componentData.configDataComponent.emptyComponent != null) {

				// fall back to the usable screen size
				componentEmptyRootViewWidth = (canvasWidth > 0) ? canvasWidth : AppConstants.USABLE_WIDTH;
				componentEmptyRootViewHeight = (canvasHeight > 0) ? canvasHeight : AppConstants.USABLE_HEIGHT;

				if (componentData.configDataComponent.emptyComponent.theme != null) {
					componentEmptyRootViewBgColor = ColorUtils.parseMCDColor(componentData.configDataComponent.emptyComponent.theme.colorBg);
					ConfigJsonThemeData configJsonThemeData = componentData.configDataComponent.emptyComponent.theme;
					// Theme width and height act as multipliers only when positive, and the
					// product is truncated to an int. For example, canvas width 800 with theme
					// width 0.5 gives 400.
					if (configJsonThemeData.width > 0.0)
						componentEmptyRootViewWidth *= configJsonThemeData.width;
					if (configJsonThemeData.height > 0.0)
						componentEmptyRootViewHeight *= configJsonThemeData.height;
				}

				// The background stays transparent unless the empty component's theme sets a
				// colour.
				Drawable bgDrawable = new ColorDrawable(componentEmptyRootViewBgColor);
				emptyView = CanvasViewFactory.getEmptyView(context, componentData.configDataComponent.emptyComponent, componentEmptyRootViewWidth, componentEmptyRootViewHeight, bgDrawable,
						false);
				// apply the click setting to all clickable content in the empty view
				if (buttonListener != null)
					emptyView.setButtonListeners(buttonListener);
			}
		}

		// get the emptyView
		View view = (emptyView != null) ? emptyView.getView() : null;
		if (view != null) {
			// Starts hidden; showing it is left to the caller. When a container is given, the view
			// returned is already attached to it.
			view.setVisibility(View.GONE);
			// add it to the container if the there is one
			if (emptyContainer != null)
				emptyContainer.addView(view);
		}

		return view;
	}

}
