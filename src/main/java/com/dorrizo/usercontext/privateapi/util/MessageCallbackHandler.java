/*
 * Moves callback results onto the thread whose Looper this handler uses: success and failure each
 * post a Message, and handleMessage later calls the wrapped callback on that thread. A Message
 * with what set to 1 carries a success result in obj; 0 carries a failure, with the code in arg1
 * and the text in obj.
 */
package com.dorrizo.usercontext.privateapi.util;

import android.os.Handler;
import android.os.Message;

public class MessageCallbackHandler<T> extends Handler implements com.dorrizo.usercontext.Callback<T> {

	private final com.dorrizo.usercontext.Callback<T> callback;

	public MessageCallbackHandler(com.dorrizo.usercontext.Callback<T> callback) {
		this.callback = callback;
	}

	@Override
	public void success(T result) {
		sendMessage(createMessage(result, 1));
	}

	@Override
	public void failure(int errorCode, String errorString) {
		Message message = createMessage(errorString, 0);
		message.arg1 = errorCode;
		sendMessage(message);
	}

	private static Message createMessage(Object object, int what) {
		Message message = Message.obtain();
		message.what = what;
		message.obj = object;
		return message;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			callback.failure(msg.arg1, (String) msg.obj);
			break;
		case 1:
			callback.success((T) msg.obj);
			break;
		}
	}

}
