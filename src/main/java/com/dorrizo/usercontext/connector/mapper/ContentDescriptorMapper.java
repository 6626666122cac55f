/*
 * Copies a protocol content descriptor field by field into the user-context ContentDescriptor.
 * Description becomes contentDescription and uuid becomes identifier. Content attributes are
 * rebuilt as string attributes.
 */
package com.dorrizo.usercontext.connector.mapper;

import com.zalsavo.faar.protocol.content.ContentAttributes;
import com.dorrizo.usercontext.protocol.ContentDescriptor;

import java.util.Map;

public final class ContentDescriptorMapper {
	
	/**
	 * The argument must be non-null, since its getters are called without a check.
	 */
	public static ContentDescriptor map(com.zalsavo.faar.protocol.content.ContentDescriptor protocolContentDescriptor) {
		ContentDescriptor contentDescriptor = new ContentDescriptor();
		contentDescriptor.setCampaignId(protocolContentDescriptor.getCampaignId());
		contentDescriptor.setContentUrl(protocolContentDescriptor.getContentUrl());
		contentDescriptor.setContentDescription(protocolContentDescriptor.getDescription());
		contentDescriptor.setIconUrl(protocolContentDescriptor.getIconUrl());
		contentDescriptor.setTitle(protocolContentDescriptor.getTitle());
		contentDescriptor.setIdentifier(protocolContentDescriptor.getUuid());

		com.dorrizo.usercontext.protocol.ContentAttributes contentAttributes = null;
		ContentAttributes internalContentAttributes = protocolContentDescriptor.getContentAttributes();
		// When the source has no attributes object, contentAttributes is never set. An empty
		// attribute map still produces an empty attributes object.
		if (internalContentAttributes != null) {
			Map<String, String> attributes = internalContentAttributes.getAttributes();
			contentAttributes = new com.dorrizo.usercontext.protocol.ContentAttributes();
			for (java.util.Map.Entry<String, String> entry : attributes.entrySet()) {
				contentAttributes.addStringAttribute(entry.getKey(), entry.getValue());
			}
			contentDescriptor.setContentAttributes(contentAttributes);
		}
		return contentDescriptor;
	}

}
