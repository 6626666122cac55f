/*
 * Named boolean preference store with read defaults and a clear operation.
 */
package com.qualcomm.denali.contextEngineService.dataAbstraction;

public interface PreferencePersistance {
    boolean getBoolean(String name, boolean defaultValue);
    void setBoolean(String name, boolean value);
    void clear();
}
