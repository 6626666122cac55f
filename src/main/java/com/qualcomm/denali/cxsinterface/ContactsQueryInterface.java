/*
 * Declares contact ranking queries that each return a ContactsQueryResult and take a location
 * filter, a time window filter and a maximum result count; the call and message variants also take
 * a type filter.
 */
package com.qualcomm.denali.cxsinterface;

public interface ContactsQueryInterface 
{
	public ContactsQueryResult GetTopContactsByNumberOfInteractions(DenaliLocation poiFilter, DenaliTimeWindow timeWindowFilter, int nMaxResults);							
	public ContactsQueryResult GetTopContactsByNumberOfCalls(int nCallTypeFilter, DenaliLocation poiFilter, DenaliTimeWindow timeWindowFilter, int nMaxResults);			
	public ContactsQueryResult GetTopContactsByNumberOfMessages(int nMessageTypeFilter, DenaliLocation poiFilter, DenaliTimeWindow timeWindowFilter, int nMaxResults);	
}
