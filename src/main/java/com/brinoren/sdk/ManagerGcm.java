/*
 * Registers the device with Google Cloud Messaging on a background thread as soon as an instance
 * is built, then reports the outcome to the given listener on the handler's thread. The thread
 * puts the listener, plus the context and registration ID on success, into a map on a Message
 * whose what field holds a response-type ID. The handler maps that ID back to a type and calls
 * onResponseFail or onResponseSuccess with request type REGISTER.
 */
package com.brinoren.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.HashMap;
import java.util.Map;

final class ManagerGcm {

	private static final String LOG_TAG = ManagerGcm.class.getSimpleName();

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so this has to be built
	 * on a thread that has one; field initializers run before this body, so the handler already
	 * exists when the thread starts.
	 */
	public ManagerGcm(Context context, String senderId,
			GoogleCloudMessaging gcm, INetworkRequestListener listener) {

		RgisterationThread thread = new RgisterationThread(context, senderId,
				gcm, listener);
		thread.start();
	}

	private class RgisterationThread extends Thread {

		private Context context;
		private String senderId;
		private GoogleCloudMessaging gcm;
		private INetworkRequestListener listener;

		private RgisterationThread(Context context, String senderId,
				GoogleCloudMessaging gcm, INetworkRequestListener listener) {
			super();
			this.context = context;
			this.senderId = senderId;
			this.gcm = gcm;
			this.listener = listener;
		}

		@Override
		public void run() {
			Map<String, Object> extras = new HashMap<String, Object>();
			extras.put("listener", listener);
			try {

				if (gcm == null) {
					// Falls back to the shared instance for the context when no client was passed.
					gcm = GoogleCloudMessaging.getInstance(context);
				}

				// register blocks on network I/O, which is why it runs on this thread; any
				// exception it throws becomes a FAILED_WITH_EXCEPTION message.
				String regId = gcm.register(senderId);

				// A null or empty ID is reported as FAILED rather than as an exception.
				if (!TextUtils.isEmpty(regId)) {
					extras.put("context", context);
					extras.put("regId", regId);

					Message msg = new Message();
					msg.what = EnumResponseType.SUCCESS.getId();
					msg.obj = extras;
					Bundle data = new Bundle();
					data.putString("success_message",
							"Device registered, registration ID= " + regId);
					msg.setData(data);
					mRgisterationHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = EnumResponseType.FAILED.getId();
					msg.obj = extras;
					Bundle data = new Bundle();
					data.putString("error_message",
							"Init gcm device not registered");
					msg.setData(data);
					mRgisterationHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = EnumResponseType.FAILED_WITH_EXCEPTION.getId();
				msg.obj = extras;
				Bundle data = new Bundle();
				data.putString("exception_error_message",
						"Init gcm device not registered");
				// The exception is put into the Bundle so the handler can forward it in the
				// listener's extras.
				data.putSerializable("exception", e);
				msg.setData(data);
				mRgisterationHandler.sendMessage(msg);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private Handler mRgisterationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// An unknown what value maps to null, and the message is dropped without calling the
			// listener.
			EnumResponseType type = getResponseType(msg.what);
			if (type != null) {
				if (msg != null) {
					Map<String, Object> extras = (Map<String, Object>) msg.obj;
					if (!UtilsGeneral.isEmpty(extras)) {
						INetworkRequestListener listener = (INetworkRequestListener) extras
								.get("listener");
						if (listener != null) {
							Map<String, Object> extra = new HashMap<String, Object>();
							extra.put("responseType", type);
							switch (type) {
							case FAILED:
								listener
										.onResponseFail(
												extra,
												EnumRequestType.REGISTER,
												-1,
												msg.getData().getString(
														"error_message"));

								break;
							case FAILED_WITH_EXCEPTION:
								extra.put("exception", (Exception) msg
										.getData().getSerializable("exception"));
								listener.onResponseFail(
										extra,
										EnumRequestType.REGISTER,
										-1,
										msg.getData().getString(
												"exception_error_message"));
								break;

							case SUCCESS:
								extra.put("context",
										extras.get("context"));
								extra.put("regId", extras.get("regId"));
								listener.onResponseSuccess(extra,
										EnumRequestType.REGISTER, msg);
								break;
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Maps 0, 1 and 2 to FAILED, FAILED_WITH_EXCEPTION and SUCCESS; any other value gives null.
	 */
	private EnumResponseType getResponseType(int msg) {
		EnumResponseType status = null;
		switch (msg) {
		case 0:
			status = EnumResponseType.FAILED;
			break;
		case 1:
			status = EnumResponseType.FAILED_WITH_EXCEPTION;
			break;
		case 2:
			status = EnumResponseType.SUCCESS;
			break;
		}

		return status;
	}
}
