package com.dorrizo.usercontext.privateapi;

import com.dorrizo.usercontext.internal.core.content.privateapi.InternalContentConnectorReceiver;
import com.dorrizo.usercontext.internal.handlers.ContentConnectorReceiver;

/**
 * Builds the content receivers that connectors and services hand to the container.
 */
public class ContextConnectorNotifierFactory {

	public static InternalContentConnectorReceiver buildContentConnectorNotifier() {
		return new ContentConnectorReceiver();
	}
}
