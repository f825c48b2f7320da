/*
 * Queues actions to run on the handler's thread by storing each under a counter value, sending
 * that value as a message id, and removing the action from the map when its message is handled.
 */
package com.oblavo.utils;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

/**
 * Message dispatching: posted actions are run once, in order, on the handler's thread.
 */
public class MessageDispatcher {
	public static abstract class Action{
		public abstract void run();
	}
	private Handler _handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Action action = _messageHandlerMap.get(msg.what);
			if(action!=null){
				_messageHandlerMap.remove(msg.what);
				action.run();
			}
			super.handleMessage(msg);
		};
	};
	
	HashMap<Integer, Action> _messageHandlerMap=new HashMap<Integer, Action>();
	private int _messageCount = 0;
	public boolean postMessage(Action action){
		// The key is the count before it is incremented: the first post uses key 0 and message id
		// 0, then the count becomes 1.
		_messageHandlerMap.put(_messageCount, action);
		Message oMsg = new Message();
		oMsg.what = _messageCount;
		_messageCount++;
		// If sending fails, false is returned and the action stays in the map.
		return _handler.sendMessage(oMsg);
	}
}
