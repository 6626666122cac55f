/*
 * Mutable holder passed between a component and its data loader: the component config, the action
 * to run, the values to read and send, the URL arguments, and the result object or error.
 */
package com.lormeno.mobileapp.components.framework;

import android.content.ContentValues;

import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAction;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTRequestUrlArgs;

public class ComponentData
{
  public ConfigRESTComponent configDataComponent;
  public ConfigRESTAction configDataAction;
  public Object dataObject;
  public ConfigRESTRequestUrlArgs configDataRequestUrlArgs;
  public ContentValues readContentValues;
  public ContentValues sendContentValues;
  public BaseError error;
  
  /**
   * A result counts as loaded whenever no error was recorded, whatever dataObject holds.
   */
  public boolean isLoaded()
  {
    return this.error == null;
  }
  
  public String toString()
  {
    // Leaves out configDataRequestUrlArgs.
    return "ComponentData{configDataComponent=" + this.configDataComponent + ", configDataAction=" + this.configDataAction + ", dataObject=" + this.dataObject + ", readContentValues=" + this.readContentValues + ", sendContentValues=" + this.sendContentValues + ", error=" + this.error + '}';
  }
}
