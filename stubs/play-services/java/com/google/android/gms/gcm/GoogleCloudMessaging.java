package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging (not served by Maven Central): register hands out a new
 * random registration id, as the push service would. No push is ever delivered through it: a push
 * is the broadcast com.google.android.c2dm.intent.RECEIVE sent to the app.
 */
public class GoogleCloudMessaging {

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		return "registration-" + UUID.randomUUID();
	}
}
