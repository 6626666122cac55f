package com.dorrizo.usercontext.connector.mapper;

import com.dorrizo.usercontext.protocol.ContentDescriptorHistory;

/**
 * Maps the delivery history of a piece of content.
 */
public final class ContentDescriptorHistoryMapper {

	/**
	 * Static utility class; it is not meant to be instantiated.
	 */
	private ContentDescriptorHistoryMapper() {

	}

	/**
	 * Maps the provided {@link com.zalsavo.faar.protocol.content.ContentDescriptorHistory} to a {@link ContentDescriptorHistory}.
	 * @param contentDescriptorHistory
	 * @return the mapped ContentDescriptorHistory, or null if there is no history or no content descriptor
	 */
	public static ContentDescriptorHistory map(com.zalsavo.faar.protocol.content.ContentDescriptorHistory contentDescriptorHistory) {

		// A history without a content descriptor is dropped entirely instead of being mapped in
		// part, so callers get null both for a missing history and for one without a descriptor.
		if(contentDescriptorHistory != null && contentDescriptorHistory.getContentDescriptor() != null) {
		
			ContentDescriptorHistory mappedHistory = new ContentDescriptorHistory();
			
			mappedHistory.setDeliveredToUserCount(contentDescriptorHistory.getDeliveredToUserCount());
			mappedHistory.setLastDeliveryTime(contentDescriptorHistory.getLastDeliveryTime());
			mappedHistory.setContentDescriptor(ContentDescriptorMapper.map(contentDescriptorHistory.getContentDescriptor()));

			return mappedHistory;
		}
		
		return null;
	}

}
