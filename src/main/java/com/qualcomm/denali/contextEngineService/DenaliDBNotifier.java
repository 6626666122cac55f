package com.qualcomm.denali.contextEngineService;

/**
 * Told by DenaliDBAdapter after a component has written to the database.
 */
public interface DenaliDBNotifier
{
	void DatabaseChanged(String tablename);
}
