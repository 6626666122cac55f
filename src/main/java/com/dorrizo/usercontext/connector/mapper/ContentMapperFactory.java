package com.dorrizo.usercontext.connector.mapper;

/**
 * Handed to the content service when the SDK is wired. The content mappers it stands for
 * (ContentDescriptorMapper, ContentDescriptorHistoryMapper) are static, so it holds no state.
 */
public final class ContentMapperFactory {

	/**
	 * @param unused not read; ServiceContainer passes 0
	 */
	public ContentMapperFactory(byte unused) {
	}
}
