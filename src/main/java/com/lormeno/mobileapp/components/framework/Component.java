/*
 * Contract a page uses to drive a component: configure it, get its fragment, send it events, load,
 * show or reset its data, and read its values. setArguments and getActivity match Fragment's own
 * methods, so a Fragment subclass such as BaseComponent satisfies them by inheritance.
 */
package com.lormeno.mobileapp.components.framework;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lormeno.mobileapp.components.framework.events.ComponentEvent;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionTriggers;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;

public abstract interface Component
{
  /**
   * Loader id that BaseComponent passes to initLoader and checks in its loader callbacks.
   */
  public static final int DATA_LOADER = 0;
  public static final int PAGE_LOADER = 1;
  
  public abstract void setConfiguration(ConfigRESTComponent configDataComponent);
  
  public abstract Fragment getFragment();
  
  public abstract void onEventMainThread(ComponentEvent event);
  
  public abstract void loadData();
  
  public abstract void showEmptyView();
  
  public abstract void showComponentView();
  
  public abstract void processDeleteAction();
  
  public abstract void startLoading();
  
  public abstract void stopLoading();
  
  public abstract void performClickAction(FlexButtonHandler.ButtonTypes buttonType, ConfigRESTActionTriggers actionTriggers);
  
  public abstract void reset();
  
  public abstract String getComponentId();
  
  public abstract void setArguments(Bundle args);
  
  public abstract Activity getActivity();
  
  public abstract ContentValues getContentValues();
  
  public abstract ContentValues getArgumentContentValues();
  
  public abstract View getCanvas();
}
