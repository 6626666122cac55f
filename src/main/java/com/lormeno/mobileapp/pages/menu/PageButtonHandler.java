/*
 * Turns page menu actions into EventBus messages and module launches. Delete, save, reset and
 * refresh each post a ComponentEvent tagged with MESSAGE_ID and a numeric type to the default bus
 * for other subscribers to act on. Opening an input screen finds the view's CLICK/GOTO action and
 * either posts a page event at once or first asks a component for its content values. In the
 * second case the handler registers itself and waits for the reply in onEvent. Calendar and
 * sharing actions read mapped content values from the first canvas view and field mappings from
 * the first page component, then launch the matching module in the activity.
 */
package com.lormeno.mobileapp.pages.menu;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.SmartNavigationView;
import com.lormeno.mobileapp.components.framework.events.ComponentEvent;
import com.lormeno.mobileapp.components.framework.events.PageEvent;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonObject;
import com.lormeno.mobileapp.components.jumio.JumioManager;
import com.lormeno.mobileapp.config_data.page_config_data.RESTAddToCalendarData;
import com.lormeno.mobileapp.config_data.page_config_data.RESTSharableFieldsData;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAction;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionTriggers;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAddToCalendar;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTPageObj;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTSharableFields;
import com.lormeno.mobileapp.modules.activitylauncher.activities.AddToCalendarModule;
import com.lormeno.mobileapp.modules.activitylauncher.activities.sharemodule.SharingModule;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.ui.canvas.CanvasViewInterface;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.utilities.imagemanager.ImageManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PageButtonHandler extends FlexButtonHandler {

    /**
     * Serves both as the sender tag on outgoing events and as the id that onEvent matches to
     * recognise a reply meant for this handler.
     */
    public static final String MESSAGE_ID = "PageButtonHandler";
    protected EventBus mEventBus = EventBus.getDefault();
    /**
     * Set in launchInputScreen and read later by goToPage, possibly only when an asynchronous
     * reply arrives; a second launch before that reply replaces it.
     */
    protected ConfigRESTAction mConfigRESTAction;
    /**
     * Used only by the calendar and sharing paths; when it is null both resolvers return null and
     * nothing is launched.
     */
    private ConfigRESTPageObj mPageConfig;

    public void setPageConfig(ConfigRESTPageObj configRESTPageObj) {
        mPageConfig = configRESTPageObj;
    }

    public PageButtonHandler(SmartModuleActivity smartActivity, ConfigRESTPageObj configRESTPageObj) {
        this(smartActivity);
        setPageConfig(configRESTPageObj);
    }

    public PageButtonHandler(SmartModuleActivity smartActivity) {
        super(smartActivity, null, null, null);
    }

    /**
     * Each handle method ignores itemId and returns true to mark the item as handled; event types
     * 4, 5, 6 and 1 tell subscribers which of delete, save, reset or refresh was chosen.
     */
    @Override
    protected boolean handleDelete(int itemId) {
        ComponentEvent componentEvent = new ComponentEvent(MESSAGE_ID, 4, new ComponentEvent.ComponentEventData());
        mEventBus.post(componentEvent);
        return true;
    }

    @Override
    protected boolean handleSave(int itemId) {
        ComponentEvent componentEvent = new ComponentEvent(MESSAGE_ID, 5, new ComponentEvent.ComponentEventData());
        mEventBus.post(componentEvent);
        return true;
    }

    @Override
    protected boolean handleReset(int itemId) {
        ComponentEvent componentEvent = new ComponentEvent(MESSAGE_ID, 6, new ComponentEvent.ComponentEventData());
        mEventBus.post(componentEvent);
        return true;
    }

    @Override
    protected boolean handleRefresh(int itemId) {
        ComponentEvent componentEvent = new ComponentEvent(MESSAGE_ID, 1, new ComponentEvent.ComponentEventData());
        mEventBus.post(componentEvent);
        return true;
    }

    @Override
    protected void launchInputScreen(String guid, ViewInterface inputViewInterface) {
        DebugLog.method(7, guid, inputViewInterface);

        SmartNavigationView smartNavigationView = new SmartNavigationView(mSmartActivity);
        smartNavigationView.toggleVisibilityWhenNavigationViewVisible();

        if (inputViewInterface != null) {
            ConfigRESTActionTriggers configRESTActionTriggers = inputViewInterface.getActionTriggers();
            DebugLog.d(configRESTActionTriggers);
            if (configRESTActionTriggers != null) {
                // Only a CLICK trigger with a GOTO action is acted on; any other trigger set, or
                // none, leaves the method doing nothing further.
                mConfigRESTAction = configRESTActionTriggers.getAction("CLICK", "GOTO");

                if (mConfigRESTAction != null) {

                    // Only the first request argument's componentId is consulted. For example,
                    // args whose first entry names "form1" send a content request to form1, while
                    // missing or empty args navigate straight away with null content values.
                    if (mConfigRESTAction.httpRequestArgs != null &&
                            mConfigRESTAction.httpRequestArgs.argsArray != null &&
                            mConfigRESTAction.httpRequestArgs.argsArray.length > 0) {

                        String componentId = mConfigRESTAction.httpRequestArgs.argsArray[0].componentId;
                        if (!TextUtils.isEmpty(componentId)) {
                            // Ask the component for its content values; the answer arrives in onEvent
                            if (!mEventBus.isRegistered(this)) {
                                mEventBus.register(this);
                            }
                            ComponentEvent.ComponentEventData componentEventData = new ComponentEvent.ComponentEventData(componentId);
                            // Type 3 is the request; onEvent accepts a type 3 event whose
                            // componentId equals MESSAGE_ID as the reply, taking the values from
                            // its object field.
                            ComponentEvent componentEvent = new ComponentEvent(MESSAGE_ID, 3, componentEventData);
                            mEventBus.post(componentEvent);
                        } else {
                            goToPage(null);
                        }
                    } else {
                        goToPage(null);
                    }
                }
            }
        }
    }

    /**
     * Supplies an empty string as the second argument to the inherited method, so callers only
     * pass the item.
     */
    public boolean processMenuItemClick(MenuItem item) {
        return super.processMenuItemClick(item, "");
    }

    /**
     * Requires mConfigRESTAction to be non-null, which every caller ensures. It posts a type 0
     * PageEvent that carries the action id, the given content values (possibly null) and the
     * action's original request args.
     */
    private void goToPage(ContentValues contentValues) {
        PageEvent.PageData pageData = new PageEvent.PageData(mConfigRESTAction.id, null, contentValues, mConfigRESTAction.httpRequestArgs);
        mEventBus.post(new PageEvent("", 0, pageData));
    }

    /**
     * EventBus delivers every posted ComponentEvent here while the handler is registered,
     * including the request this class posted itself.
     */
    public void onEvent(ComponentEvent componentEvent) {
        DebugLog.method(7, componentEvent, AppUtility.getThreadInfo());
        if (componentEvent == null || componentEvent.getData() == null)
            return;

        switch (componentEvent.type) {

            case 3:
                // The handler's own request arrives with the target component's id rather than
                // MESSAGE_ID, so this check skips it unless a component uses that id.
                // Unregistering before navigating keeps any later reply from triggering a second
                // page event.
                if (MESSAGE_ID.equalsIgnoreCase(componentEvent.getData().componentId)) {
                    mEventBus.unregister(this);
                    // The cast assumes the responder put ContentValues in object; a null object is
                    // passed on as no content values.
                    ContentValues contentValues = (ContentValues) componentEvent.getData().object;
                    goToPage(contentValues);
                }
                break;
        }
    }

    /**
     * Only the first view is inspected. It qualifies if it is a canvas itself or a ScrollView
     * whose first child is a canvas; any other case, or a null or empty list, returns null.
     */
    private CanvasViewInterface getCanvasViewInterface(List<View> viewClassList) {
        CanvasViewInterface canvasViewInterface = null;

        if (viewClassList != null && !viewClassList.isEmpty()) {
            View view = viewClassList.get(0);
            if (view instanceof CanvasViewInterface) {
                canvasViewInterface = (CanvasViewInterface) view;
            } else if (view instanceof ScrollView) {
                ScrollView scrollView = (ScrollView) view;
                if (scrollView.getChildAt(0) instanceof CanvasViewInterface)
                    canvasViewInterface = (CanvasViewInterface) scrollView.getChildAt(0);
            }
        }
        return canvasViewInterface;
    }

    @Override
    protected void launchAddToCalendar(List<View> viewClassList) {
        CanvasViewInterface canvasViewInterface = getCanvasViewInterface(viewClassList);
        if (canvasViewInterface != null) {
            // The mapper's mReadContentValues holds the item data that the calendar fields are
            // resolved from; without it nothing launches.
            RESTHttpResponseFromJsonObject restHttpResponseFromJsonObject = canvasViewInterface.getListItemMapper();
            if (restHttpResponseFromJsonObject != null && restHttpResponseFromJsonObject.mReadContentValues != null) {
                // Null when the page config has no components or no calendar config, and then no
                // module is launched.
                RESTAddToCalendarData restAddToCalendarData = resolveAddToCalendarDataMappings(restHttpResponseFromJsonObject.mReadContentValues);
                if (restAddToCalendarData != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("datestart", restAddToCalendarData.mDateStart);
                    bundle.putString("dateend", restAddToCalendarData.mDateEnd);
                    bundle.putString("timestart", restAddToCalendarData.mTimeStart);
                    bundle.putString("timeend", restAddToCalendarData.mTimeEnd);
                    bundle.putString("name", restAddToCalendarData.mTitle);

                    AddToCalendarModule addToCalendarModule = new AddToCalendarModule();
                    addToCalendarModule.setArguments(bundle);
                    mSmartActivity.launchModuleContainer(addToCalendarModule, true);
                }
            }
        }
    }

    /**
     * Only the first component's addToCalendarConfig is used, even when componentArr holds several
     * entries.
     */
    private RESTAddToCalendarData resolveAddToCalendarDataMappings(ContentValues contentValues) {
        RESTAddToCalendarData restAddToCalendarData = null;
        if (mPageConfig != null && mPageConfig.componentArr != null && mPageConfig.componentArr.length > 0) {
            ConfigRESTAddToCalendar configRESTAddToCalendar = mPageConfig.componentArr[0].addToCalendarConfig;
            if (configRESTAddToCalendar != null) {
                restAddToCalendarData = new RESTAddToCalendarData(contentValues, configRESTAddToCalendar);
            }
        }
        return restAddToCalendarData;
    }

    @Override
    protected void launchSharingAction(List<View> viewClassList) {

        CanvasViewInterface canvasViewInterface = getCanvasViewInterface(viewClassList);
        if (canvasViewInterface != null) {
            RESTHttpResponseFromJsonObject restHttpResponseFromJsonObject = canvasViewInterface.getListItemMapper();
            if (restHttpResponseFromJsonObject != null && restHttpResponseFromJsonObject.mReadContentValues != null) {

                // The stored page config is passed explicitly, with the same first-component rule
                // as the calendar path.
                RESTSharableFieldsData restSharableFieldsData = resolveSharableFieldsDataMappings(mPageConfig, restHttpResponseFromJsonObject.mReadContentValues);
                if (restSharableFieldsData != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("caption", restSharableFieldsData.mCaption);
                    bundle.putString("description", restSharableFieldsData.mDescription);
                    bundle.putString("link", restSharableFieldsData.mLink);
                    bundle.putString("name", restSharableFieldsData.mTitle);

                    // The shared image is written from the cache to a file named shareImage.jpg.
                    // Its path is added only when non-empty, so sharing still proceeds without a
                    // picture.
                    String shareImageUrl = ImageManager.saveFromCacheToFile(restSharableFieldsData.mImage, "shareImage.jpg");
                    if (!TextUtils.isEmpty(shareImageUrl)) {
                        bundle.putString("picture", shareImageUrl);
                    }

                    SharingModule sharingModule = new SharingModule();
                    sharingModule.setArguments(bundle);

                    mSmartActivity.launchModuleContainer(sharingModule, true);
                }
            }
        }
    }

    /**
     * Reads only componentArr[0].sharableFieldsConfig; a null config, an empty array or a missing
     * sharable config yields null.
     */
    private RESTSharableFieldsData resolveSharableFieldsDataMappings(ConfigRESTPageObj configRESTPageObj, ContentValues contentValues) {
        RESTSharableFieldsData restSharableFieldsData = null;
        if (configRESTPageObj != null && configRESTPageObj.componentArr != null && configRESTPageObj.componentArr.length > 0) {
            ConfigRESTSharableFields configRESTSharableFields = configRESTPageObj.componentArr[0].sharableFieldsConfig;
            if (configRESTSharableFields != null) {
                restSharableFieldsData = new RESTSharableFieldsData(contentValues, configRESTSharableFields);
            }
        }
        return restSharableFieldsData;
    }

    @Override
    protected void launchJumioFastFill() {
        DebugLog.d();
        // Starting Jumio goes through a bus event tagged with MESSAGE_ID instead of a direct call.
        JumioManager.postBusEventToStartJumio(MESSAGE_ID);
    }
}
