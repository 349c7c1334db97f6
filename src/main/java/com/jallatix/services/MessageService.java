/*
 * IntentService with an empty onHandleIntent; both constructors name its worker thread
 * MessageService, ignoring any name passed in.
 */
package com.jallatix.services;

import android.app.IntentService;
import android.content.Intent;

public class MessageService extends IntentService {

	public MessageService(String name) {
		super("MessageService");
	}
	
	public MessageService() {
		super("MessageService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

	}

}
