/*
 * Ranks phone numbers rather than contacts, returning ContactsQueryResult for interactions, for
 * calls filtered by call type and for messages filtered by message type. Each query is narrowed by
 * location and time window and takes a maximum result count.
 */
package com.qualcomm.denali.cxsinterface;

public interface PhoneNumbersQueryInterface 
{
	public ContactsQueryResult GetTopPhoneNumbersByNumberOfInteractions(DenaliLocation poiFilter, DenaliTimeWindow timeWindowFilter, int nMaxResults);							
	public ContactsQueryResult GetTopPhoneNumbersByNumberOfCalls(int nCallTypeFilter, DenaliLocation poiFilter, DenaliTimeWindow timeWindowFilter, int nMaxResults);			
	public ContactsQueryResult GetTopPhoneNumbersByNumberOfMessages(int nMessageTypeFilter, DenaliLocation poiFilter, DenaliTimeWindow timeWindowFilter, int nMaxResults);	
}
