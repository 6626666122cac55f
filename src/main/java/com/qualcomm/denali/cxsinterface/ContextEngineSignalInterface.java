package com.qualcomm.denali.cxsinterface;

/**
 * Told when the engine's stored data has changed.
 */
public interface ContextEngineSignalInterface
{
	public void ContextEngineUpdate();
}
