/*
 * Base fragment for configurable page components: it renders a canvas built from a REST component
 * config, listens on the default EventBus for commands addressed to it, and runs REST actions
 * through a single data loader. The expected order is setConfiguration, then attach and onCreate,
 * which copies the config into the shared ComponentData, then onCreateView, which builds the
 * frame, canvas and empty view. Events and button clicks set ComponentData.configDataAction and
 * sendContentValues and then call loadData. onLoadFinished either hands the result to the
 * subclass's bindData or, for DELETE, DISMISS and SUBMIT actions, reports the outcome and
 * dismisses the page.
 */
package com.lormeno.mobileapp.components.framework;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.framework.events.ComponentEvent;
import com.lormeno.mobileapp.components.framework.events.PageEvent;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonObject;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAction;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionTriggers;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTRequestUrlArgs;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.ui.canvas.CanvasViewFactory;
import com.lormeno.mobileapp.ui.canvas.CanvasViewInterface;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.AnimationUtilities;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import de.greenrobot.event.EventBus;

public abstract class BaseComponent
  extends Fragment
  implements LoaderManager.LoaderCallbacks<Object>, View.OnClickListener, Component
{
  /**
   * Created in createContainerView only when a config is set; its required-field check gates the
   * submit, delete and REST actions.
   */
  protected CanvasViewInterface mCanvasView;
  protected ConfigRESTComponent mComponentConfig;
  /**
   * Shared state handed to the loader: the config, the current action, and the read and send
   * values; created in onCreate.
   */
  protected ComponentData mComponentData;
  protected View mComponentView;
  protected View mEmptyView;
  protected FrameLayout mFrameLayout;
  /**
   * Component size in pixels, computed in createContainerView and passed to the empty view.
   */
  protected int mHeight;
  /**
   * When non-null, supplies the values returned by getContentValues and getArgumentContentValues,
   * and keeps showEmptyView from hiding the content.
   */
  protected RESTHttpResponseFromJsonObject mItemMapper;
  protected EventBus mEventBus = EventBus.getDefault();
  protected View mProgressView;
  protected SmartModuleActivity mSmartActivity;
  protected int mWidth;
  /**
   * True while the content view, not the empty view, is visible, so cross-fades run only when the
   * visible view actually changes.
   */
  protected boolean bComponentViewShowing = true;
  
  public Fragment getFragment()
  {
    return this;
  }
  
  public void setConfiguration(ConfigRESTComponent configDataComponent)
  {
    DebugLog.method(7, new Object[] { configDataComponent });
    // Must be called before onCreate, which copies this config into mComponentData.
    this.mComponentConfig = configDataComponent;
  }
  
  public void onAttach(Activity activity)
  {
    DebugLog.method(7, new Object[] { activity });
    super.onAttach(activity);
    if ((activity instanceof SmartModuleActivity))
    {
      this.mSmartActivity = ((SmartModuleActivity)activity);
      // Makes the host activity rebuild its options menu now that this component is attached.
      this.mSmartActivity.supportInvalidateOptionsMenu();
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    DebugLog.method(7, new Object[] { savedInstanceState });
    super.onCreate(savedInstanceState);
    this.mComponentData = new ComponentData();
    this.mComponentData.configDataComponent = this.mComponentConfig;
    Bundle args = getArguments();
    if (args != null)
    {
      // Optional row values and URL arguments supplied through setArguments.
      this.mComponentData.readContentValues = ((ContentValues)args.getParcelable("content_values"));
      this.mComponentData.configDataRequestUrlArgs = ((ConfigRESTRequestUrlArgs)args.getParcelable("url_args"));
    }
    DebugLog.d(this.mComponentData.readContentValues);
    DebugLog.d(this.mComponentData.configDataRequestUrlArgs);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.component_layout, null);
    this.mFrameLayout = ((FrameLayout)view.findViewById(R.id.frameLayout));
    this.mProgressView = this.mFrameLayout.findViewById(R.id.progressBar);
    // 8 is View.GONE: the progress bar stays hidden until startLoading fades it in.
    this.mProgressView.setVisibility(8);
    // Also sets mWidth and mHeight, so it must run before createEmptyView below reads them.
    this.mComponentView = createContainerView(inflater, container, savedInstanceState, this.mComponentView);
    ComponentUtilities.setupComponentTheme(this.mComponentView, this.mComponentData);
    this.mFrameLayout.addView(this.mComponentView);
    this.mEmptyView = ComponentUtilities.createEmptyView(this.mSmartActivity, this.mFrameLayout, this, this.mWidth, this.mHeight, this.mComponentData);
    // Keeps the progress bar above the content and empty views added to the frame after it.
    this.mFrameLayout.bringChildToFront(this.mProgressView);
    return view;
  }
  
  public void onStart()
  {
    super.onStart();
    // Sticky registration also delivers the latest sticky event of each subscribed type that was
    // posted before this start.
    this.mEventBus.registerSticky(this);
    // Announces this component on the bus with a PageEvent of type 2 that carries its id.
    this.mEventBus.post(new PageEvent(getComponentId(), 2, new PageEvent.PageData(getComponentId())));
  }
  
  public void onStop()
  {
    this.mEventBus.unregister(this);
    super.onStop();
  }
  
  public void onEventMainThread(ComponentEvent event)
  {
    DebugLog.method(7, new Object[] { event, AppUtility.getThreadInfo() });
    if (event == null) {
      return;
    }
    // Types 0 and 3 to 6 act only when ComponentUtilities.processEvent accepts the event for this
    // component id; type 2 dismisses without that check; any other type is ignored.
    switch (event.type)
    {
    default: 
      return;
    case 3: 
      if ((this.mComponentData != null) && (ComponentUtilities.processEvent(event, getComponentId())))
      {
        ContentValues contentValues = getContentValues();
        // Replies with a type 3 event built with the sender's id and carrying this component's
        // content values.
        ComponentEvent.ComponentEventData componentEventData = new ComponentEvent.ComponentEventData(event.senderId);
        componentEventData.object = contentValues;
        this.mEventBus.post(new ComponentEvent(getComponentId(), 3, componentEventData));
      }
      break;
    case 0: 
      if (this.mComponentData != null)
      {
        // The load action is resolved on every type 0 event, even one that is not accepted for
        // this component.
        this.mComponentData.configDataAction = ComponentUtilities.getLoadConfigDataAction(this.mComponentData.configDataComponent);
        if (ComponentUtilities.processEvent(event, getComponentId())) {
          loadData();
        }
      }
      break;
    case 2: 
      dismissPage();
      break;
    case 4: 
      if ((this.mComponentData != null) && (ComponentUtilities.processEvent(event, getComponentId()))) {
        processDeleteAction();
      }
      break;
    case 5: 
      if ((this.mComponentData != null) && (ComponentUtilities.processEvent(event, getComponentId())))
      {
        // The submit action and input values are stored before loadData so the loader sends them;
        // the load runs only if the canvas reports all required fields filled.
        ConfigRESTAction submitDataAction = ComponentUtilities.getSubmitConfigDataAction(this.mComponentConfig);
        if (submitDataAction != null)
        {
          this.mComponentData.configDataAction = submitDataAction;
          this.mComponentData.sendContentValues = getInputContentValues();
          if (this.mCanvasView.requiredFieldsReady()) {
            loadData();
          } else {
            AppUtility.showError(this.mSmartActivity, R.string.Please_fill_all_fields);
          }
        }
      }
      break;
    case 6: 
      if ((this.mComponentData != null) && (ComponentUtilities.processEvent(event, getComponentId()))) {
        reset();
      }
      break;
    }
  }
  
  public void processDeleteAction()
  {
    // Does nothing when the config yields no DELETE action.
    ConfigRESTAction deleteDataAction = ComponentUtilities.getDeleteConfigDataAction(this.mComponentConfig, "DELETE");
    if (deleteDataAction != null)
    {
      this.mComponentData.configDataAction = deleteDataAction;
      loadData();
    }
  }
  
  public String getComponentId()
  {
    return ComponentUtilities.getComponentId(this.mComponentData);
  }
  
  public void startLoading()
  {
    // Skipped when onCreateView has not yet built the frame and progress view.
    if ((this.mFrameLayout != null) && (this.mProgressView != null))
    {
      this.mFrameLayout.bringChildToFront(this.mProgressView);
      AnimationUtilities.fadeIn(this.mProgressView);
    }
  }
  
  public void stopLoading()
  {
    AnimationUtilities.fadeOut(this.mProgressView);
  }
  
  public void showEmptyView()
  {
    if ((this.bComponentViewShowing) && (this.mEmptyView != null) && (this.mItemMapper == null))
    {
      AnimationUtilities.crossFade(this.mEmptyView, this.mComponentView);
      this.bComponentViewShowing = false;
    }
  }
  
  public void showComponentView()
  {
    if ((!this.bComponentViewShowing) && (this.mEmptyView != null))
    {
      AnimationUtilities.crossFade(this.mComponentView, this.mEmptyView);
      this.bComponentViewShowing = true;
    }
  }
  
  protected void dataUploadError()
  {
    DebugLog.method(7, new Object[0]);
    stopLoading();
    AppUtility.showError(this.mSmartActivity, R.string.rest_data_upload_error);
  }
  
  protected void dataLoadError()
  {
    DebugLog.method(7, new Object[0]);
    stopLoading();
    AppUtility.showError(this.mSmartActivity, R.string.rest_data_load_error);
  }
  
  public void loadData()
  {
    DebugLog.method(7, new Object[0]);
    // Uses loader id 0, Component.DATA_LOADER; initLoader reuses an existing loader with that id,
    // and forceLoad starts a load even if it already holds data.
    Loader<Object> loader = getLoaderManager().initLoader(0, null, this);
    loader.forceLoad();
  }
  
  public Loader<Object> onCreateLoader(int id, Bundle args)
  {
    return ComponentUtilities.getDataLoader(this, id, this.mComponentData);
  }
  
  public void onLoadFinished(Loader<Object> loader, Object data)
  {
    DebugLog.method(7, new Object[] { loader, data });
    if (loader != null) {
      switch (loader.getId())
      {
      default: 
        return;
      case 0: 
        // Destroying loader 0 makes the next loadData create a fresh loader through onCreateLoader
        // with the current ComponentData.
        getLoaderManager().destroyLoader(0);
        stopLoading();
        showComponentView();
        if ((data instanceof ComponentData))
        {
          ComponentData componentData = (ComponentData)data;
          // On success the data is bound unless the current action is DELETE, DISMISS or SUBMIT,
          // which checkConfigDataAction handles itself. On failure those actions report an upload
          // error, and any other action shows a load error unless the failure was handled as an
          // authentication error.
          if (ComponentUtilities.isSuccessfulTransaction(componentData))
          {
            if (!checkConfigDataAction(componentData)) {
              bindData(componentData);
            }
          }
          else if ((!checkConfigDataAction(componentData)) && (!ComponentUtilities.handleAuthenticationError(this.mSmartActivity, this.mComponentData, this.mEventBus))) {
            dataLoadError();
          }
        }
        else
        {
          dataLoadError();
        }
        // Runs after every result, but swaps to the empty view only while mItemMapper is still
        // null.
        showEmptyView();
      }
    }
  }
  
  private boolean checkConfigDataAction(ComponentData componentData)
  {
    DebugLog.method(5, new Object[] { componentData });
    boolean returnValue = false;
    // Reads the action stored in this fragment's mComponentData, not the one in the loaded result.
    // Returns true for DELETE, DISMISS and SUBMIT to mark the result as consumed here: for
    // example, a successful SUBMIT shows the success message and then dismisses, and a failed one
    // shows the upload error.
    if ((this.mComponentData != null) && (this.mComponentData.configDataAction != null) && (this.mComponentData.configDataAction.actionType != null)) {
      switch (this.mComponentData.configDataAction.actionType)
      {
      case "DELETE": 
      case "DISMISS": 
      case "SUBMIT": 
        if (ComponentUtilities.isSuccessfulTransaction(componentData))
        {
          if ("SUBMIT".equals(this.mComponentData.configDataAction.actionType)) {
            AppUtility.showMessage(this.mSmartActivity, R.string.rest_data_upload_success);
          }
          dismissPage();
        }
        else
        {
          dataUploadError();
        }
        returnValue = true;
      }
    }
    DebugLog.method(6, new Object[] { Boolean.valueOf(returnValue) });
    return returnValue;
  }
  
  public void onLoaderReset(Loader<Object> loader)
  {
    DebugLog.method(7, new Object[] { loader });
    stopLoading();
    // Reports a load error only if loader 0 was still started when it was reset.
    if ((loader != null) && (loader.isStarted())) {
      switch (loader.getId())
      {
      default: 
        break;
      case 0: 
        dataLoadError();
      }
    }
  }
  
  public void onClick(View view)
  {
    DebugLog.method(7, new Object[] { view });
    // Clicks from views that are not ViewInterface are ignored.
    if ((view instanceof ViewInterface))
    {
      ViewInterface viewInterface = (ViewInterface)view;
      ComponentUtilities.processClick(this.mSmartActivity, this, viewInterface, this.mComponentData, getContentValues(), this.mEventBus);
    }
  }
  
  public void performClickAction(FlexButtonHandler.ButtonTypes buttonType, ConfigRESTActionTriggers actionTriggers)
  {
    DebugLog.method(7, new Object[] { buttonType, actionTriggers });
    // A null trigger set falls back to the component config's own triggers.
    if ((this.mComponentConfig != null) && (actionTriggers == null)) {
      actionTriggers = this.mComponentConfig.actionTriggers;
    }
    if (actionTriggers != null)
    {
      ConfigRESTAction clickAction = ComponentUtilities.getClickAction(buttonType, actionTriggers);
      if (clickAction != null)
      {
        // The action and input values are stored first so that loadData, the dismiss check or
        // goToPage see them.
        this.mComponentData.configDataAction = clickAction;
        this.mComponentData.sendContentValues = getInputContentValues();
        DebugLog.d(this.mComponentData);
        // SUBMIT, DELETE and REST all load only when the required fields are filled; GOTO
        // navigates with getArgumentContentValues; DISMISS closes the page; any other type does
        // nothing.
        switch (clickAction.actionType)
        {
        default: 
          break;
        case "DISMISS": 
          dismissPage();
          break;
        case "SUBMIT": 
          if (this.mCanvasView.requiredFieldsReady()) {
            loadData();
          } else {
            AppUtility.showError(this.mSmartActivity, R.string.Please_fill_all_fields);
          }
          break;
        case "DELETE": 
          if (this.mCanvasView.requiredFieldsReady()) {
            loadData();
          } else {
            AppUtility.showError(this.mSmartActivity, R.string.Please_fill_all_fields);
          }
          break;
        case "GOTO": 
          ComponentUtilities.goToPage(this.mComponentData, getArgumentContentValues(), this.mEventBus);
          break;
        case "REST": 
          if (this.mCanvasView.requiredFieldsReady()) {
            loadData();
          } else {
            AppUtility.showError(this.mSmartActivity, R.string.Please_fill_all_fields);
          }
          break;
        }
      }
    }
  }
  
  protected abstract void bindData(ComponentData componentData);
  
  public abstract void clear();
  
  public abstract void reset();
  
  protected ContentValues getInputContentValues()
  {
    // Returns null here; subclasses may override it to supply the values sent with submit and
    // click actions.
    return null;
  }
  
  public ContentValues getContentValues()
  {
    DebugLog.method(7, new Object[0]);
    return this.mItemMapper != null ? this.mItemMapper.getFieldsContentValues() : null;
  }
  
  public ContentValues getArgumentContentValues()
  {
    DebugLog.method(7, new Object[0]);
    return this.mItemMapper != null ? this.mItemMapper.getFieldsContentValues() : null;
  }
  
  public View getCanvas()
  {
    return this.mCanvasView.getCanvas();
  }
  
  private void dismissPage()
  {
    DebugLog.method(7, new Object[0]);
    // An input component is cleared before dismissal only when the current action's HTTP verb is
    // POST.
    if ((isInputComponent()) && (this.mComponentData != null) && (this.mComponentData.configDataAction != null) && (this.mComponentData.configDataAction.httpRequest != null) && ("POST".equals(this.mComponentData.configDataAction.httpRequest.requestVerb))) {
      clear();
    }
    ComponentUtilities.dismissPage(this.mEventBus, getComponentId(), isInputComponent());
  }
  
  protected View createContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View view)
  {
    DebugLog.method(7, new Object[] { inflater, container, savedInstanceState, view });
    if (this.mComponentConfig != null)
    {
      // Example: a usable width of 1000 px with a theme width of 0.5 gives mWidth 500, truncated
      // by the int cast; without a theme the full usable size is kept.
      this.mWidth = AppConstants.USABLE_WIDTH;
      this.mHeight = AppConstants.USABLE_HEIGHT;
      if (this.mComponentConfig.componentTheme != null)
      {
        this.mWidth = ((int)(this.mComponentConfig.componentTheme.width * this.mWidth));
        this.mHeight = ((int)(this.mComponentConfig.componentTheme.height * this.mHeight));
      }
      // ColorDrawable(0) is a fully transparent background.
      this.mCanvasView = CanvasViewFactory.getView(this.mSmartActivity, this.mComponentConfig, this.mWidth, this.mHeight, new ColorDrawable(0), true);
      this.mCanvasView.setButtonListeners(this);
      view = this.mCanvasView.getView();
    }
    // Without a config the view passed in is returned unchanged.
    return view;
  }
  
  protected boolean isInputComponent()
  {
    // Subclasses that return true are cleared on POST dismissal and are reported as input
    // components to ComponentUtilities.dismissPage.
    return false;
  }
}
