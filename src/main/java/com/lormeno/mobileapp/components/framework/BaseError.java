/*
 * Unchecked Error carrying a numeric error code alongside its message, whose toString shows only
 * the code.
 */
package com.lormeno.mobileapp.components.framework;

public class BaseError
  extends Error
{
  public int errorCode;
  
  public BaseError(String error, int errorCode)
  {
    super(error);
    this.errorCode = errorCode;
  }
  
  public String toString()
  {
    return "BaseError{errorCode=" + this.errorCode + "}";
  }
}
