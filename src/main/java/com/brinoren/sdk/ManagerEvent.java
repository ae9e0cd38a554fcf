/*
 * Routes each tracked event either straight to the network or into a local batch, and sends all
 * batched events together when a flush happens. handleEvent picks the path from the event's flush
 * state in settings, connectivity and the report type. Sending goes through EventRequestTask,
 * which loads every stored event, appends the new one, builds one post body and posts it to each
 * endpoint listed in settings. Batching goes through SaveEventTask, which keeps a running KB total
 * of stored JSON and can pass its event on for sending from onPostExecute. Each task runs its
 * background step between lock() and unlock() on its own InfraLock.
 */
package com.brinoren.sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class ManagerEvent extends ModelManager {

	private static final String LOG_TAG = ManagerEvent.class.getSimpleName();
	private InfraLock mEventRequestTaskLock;
	private InfraLock mSaveEventTaskLock;
	/**
	 * Used for connectivity checks, building user profiles and exception logging in both tasks.
	 */
	private Context mContext;

	/**
	 * CONNECTIVITY_CHANGES lets handleEvent send at once after the device comes back online, even
	 * when the flush state alone would batch the event.
	 */
	enum ReportType {
		REGULAR, CONNECTIVITY_CHANGES
	}

	public void handleEvent(ReportType reportType, ModelEvent newEvent,
			final INetworkRequestListener networkRequestListener) {

		boolean flushState = FactoryManager.getInstance()
				.getManager(ManagerSettings.class).loadFlushState( newEvent);

		boolean isNetworkConnected = UtilsNetwork.isConnected(mContext);

		if (isNetworkConnected && flushState) {// send now

			executeEventRequest(newEvent, "triggerEvent", networkRequestListener);
		} else if (isNetworkConnected
				&& reportType.equals(ReportType.CONNECTIVITY_CHANGES)) {// back online, flush

			executeEventRequest(newEvent, "returnedFromOffLine", networkRequestListener);
		} else {// batching
			
			saveEventToDatabase(newEvent, networkRequestListener);

		}
	}

	private void executeEventRequest(ModelEvent newEvent,
			String flushReason, INetworkRequestListener networkRequestListener) {

		// A new AsyncTask is built on every call because an AsyncTask instance can run only once;
		// execute() gets no arguments, and doInBackground ignores its params.
		new EventRequestTask(newEvent, flushReason, networkRequestListener)
				.execute();

	}

	private void saveEventToDatabase(ModelEvent newEvent,
			INetworkRequestListener networkRequestListener) {

		new SaveEventTask(newEvent, networkRequestListener).execute();
	}

	/**
	 * 
	 * @param event
	 * @param userProfile
	 * @return size in KB (2 decimal numbers format).
	 */
	private float getEventJsonByteCount(ModelEvent event,
			ModelUserProfile userProfile) {

		// Stays 0 if the formatted string fails the number check.
		float size = 0;
		String eventJson = FactoryEvent.buildEventJson(event, userProfile);
		
		
		// in KB
		// Characters divided by 1000, rounded to two decimals. For example, a 1234-character JSON
		// gives "1.23", which becomes 1.23f.
		String sizeStr = String.format(java.util.Locale.US, "%.2f",
				((double) eventJson.length() / 1000));

		// Locale.US keeps the decimal separator a dot so that parseFloat accepts the string.
		if (UtilsFormat.isValidNumber(Float.class, sizeStr)) {
			size = Float.parseFloat(sizeStr);

		}

		return size;
	}

	/**
	 * Stores one event and updates the KB total. When online and over the batch cap, it skips
	 * storing and lets onPostExecute send the event instead.
	 */
	class SaveEventTask extends AsyncTask<Boolean, Void, Boolean> {

		private ModelEvent event;
		private INetworkRequestListener networkRequestListener;
		/**
		 * Both caps default to Integer.MAX_VALUE, so without settings no size check can trip.
		 */
		private int maxBatchSizeInKB = Integer.MAX_VALUE;
		private int maxOfflineBatchSizeInKB = Integer.MAX_VALUE;

		/**
		 * Written in doInBackground and read in onPostExecute; only the online over-cap branch
		 * clears it.
		 */
		private boolean isBatchNeeded = true;

		public SaveEventTask(ModelEvent event,
				final INetworkRequestListener networkRequestListener) {
			this.event = event;
			this.networkRequestListener = networkRequestListener;
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			mSaveEventTaskLock.lock();
			try {
				// A null event stores nothing and yields false, so onPostExecute does nothing.
				if (event == null) {
					return false;
				}

				ModelUserProfile userProfile = new ModelUserProfile(mContext);

				float databaseUsageSize = FactoryManager.getInstance()
						.getManager(ManagerData.class).loadDatabaseUsageSize();
				
				ModelSettings settings=FactoryManager.getInstance()
						.getManager(ManagerData.class).loadSettings();
				if(!UtilsGeneral.isEmpty(settings))
				{
					maxBatchSizeInKB = settings.getMaxBatchSizeInKB();
					maxOfflineBatchSizeInKB = settings.getMaxOfflineBatchSizeInKB();
				}

				if (UtilsNetwork.isConnected(mContext)) {
					event.setReasonRorBatching("client_request");
					// For example, with a cap of 100 and a stored total of 100.5, the event is not
					// stored; true is returned so that onPostExecute sends it, and the flush also
					// carries every batched event.
					if (databaseUsageSize > maxBatchSizeInKB) {
						isBatchNeeded = false;
					}
				} else // offline
				{
					event.setReasonRorBatching("device_offline");

					// The total is checked before the new event is added, so each new event pushes
					// out one old event while over the cap, and the total can end up above the cap
					// by one event's size.
					if (databaseUsageSize > maxOfflineBatchSizeInKB) {

						// Retrieving the oldest event
						// size before deleting it

						ModelEvent oldestEvent = FactoryManager.getInstance()
								.getManager(ManagerPersistentData.class)
								.getOldestEvent();

						// The oldest event's size is recomputed from its JSON with the current
						// profile before that event is deleted.
						FactoryManager
								.getInstance()
								.getManager(ManagerData.class)
								.updateDatabaseUsageSize(
										-1 * getEventJsonByteCount(oldestEvent,
												userProfile));

						FactoryManager.getInstance()
								.getManager(ManagerPersistentData.class)
								.deleteOldestEvent();

					}
				}

				if (isBatchNeeded) {
					// The event date is stamped when the event is batched; EventRequestTask adds a
					// separate sending date later.
					event.setDate(UtilsFormat
							.getEpochLocalTime("yyyy-MM-dd'T'HH:mm:ss'Z'"));

					FactoryManager.getInstance()
							.getManager(ManagerData.class)
							.updateDatabaseUsageSize(
									getEventJsonByteCount(event, userProfile));

					UtilsLogger.i(LOG_TAG, "Event name: [ "
							+ event.getEventName() + " ] was batched.");

					return FactoryManager.getInstance()
							.getManager(ManagerPersistentData.class)
							.addEvent(event);
				} else {
					// True without storing, so that onPostExecute can send the event.
					return true;
				}

			} catch (Exception e) {
				new UtilsExceptionLogger().Log(mContext, e,
						"Execute save event request task", true, false, null);
			} finally {
				mSaveEventTaskLock.unlock();
			}
			// Reached only after an exception, so onPostExecute does nothing.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean isSucceed) {

			// Also re-checks the network, since connectivity may have dropped while the background
			// step ran; then the event is batched after all.
			if (isSucceed && !isBatchNeeded
					&& UtilsNetwork.isConnected(mContext)) {
				executeEventRequest(event, "maxBatchSizeInKB",
						networkRequestListener);
			} else if (isSucceed && !isBatchNeeded) {
				// If the device went offline meanwhile, a fresh SaveEventTask takes the offline
				// branch, which never clears isBatchNeeded, so it stores the event.
				saveEventToDatabase(event, networkRequestListener);
			}
		}

	}

	class EventRequestTask extends AsyncTask<ModelExecuteEvent, Void, ModelExecuteEvent> {

		private ModelEvent event;
		private INetworkRequestListener listener;
		private String flushReason;

		public EventRequestTask(ModelEvent event,
				String flushReason, INetworkRequestListener listener) {
			this.event = event;
			this.flushReason = flushReason;
			this.listener = listener;
		}

		@Override
		protected ModelExecuteEvent doInBackground(ModelExecuteEvent... params) {
			mEventRequestTaskLock.lock();
			try {

				ModelUserProfile userProfile = new ModelUserProfile(mContext);

				ArrayList<ModelEvent> events = FactoryManager
						.getInstance()
						.getManager(ManagerPersistentData.class)
						.loadAllEvents();

				// Goes ahead when the store returned a list and either the list holds events or
				// there is a new event; otherwise null is returned and no request is made.
				if (events != null
						&& (!events.isEmpty() || (event != null))) {

					long date = UtilsFormat.getEpochLocalTime("yyyy-MM-dd'T'HH:mm:ss'Z'");

					ArrayList<String> eventsJsonList = new ArrayList<String>();

					// All batched events share one sending date taken at flush time.
					for (ModelEvent e : events) {
						e.setSendingDate(date);
						eventsJsonList
								.add(FactoryEvent.buildEventJson(e, userProfile));
					}

					// FLUSH is a single enum constant, so the name set here lives on that shared
					// constant; it starts as "Flush" and is replaced by the new event's name
					// below.
					EnumRequestType requestType = EnumRequestType.FLUSH;
					requestType.setEventName("Flush");

					// The new event is appended last to both lists, with its event and sending
					// dates set to the flush time.
					if (!UtilsGeneral.isEmpty(event)) {
						event.setSendingDate(date);
						event.setDate(date);
						events.add(event);
						eventsJsonList.add(FactoryEvent.buildEventJson(event,
								userProfile));

						requestType.setEventName(event.getEventName());
					}

					// Keeps the sent events, their count, the KB total before the reset, the flush
					// reason and the event name together with the request.
					Map<String, Object> extra = new HashMap<String, Object>();
					extra.put("sented_events", events);
					extra.put("number_of_sented_events", events.size());
					extra.put("database_usage_size", FactoryManager
							.getInstance().getManager(ManagerData.class)
							.loadDatabaseUsageSize());
					extra.put("flushReason", flushReason);
					extra.put("eventName", requestType.getEventName());

					// Cleared before the post is made, so the counter is zero whether or not
					// sending later succeeds; stored events are not removed here.
					FactoryManager.getInstance().getManager(ManagerData.class)
							.deleteDatabaseUsageSize();

					String commonJson = FactoryEvent
							.buildCommonEventJson(userProfile);

					String postBody = FactoryEvent.buildReportForm(eventsJsonList,
							commonJson);

					UtilsLogger.i(LOG_TAG,
							"\n\nExecute flush event post body:\n" + postBody
									+ "\n\n");

					return new ModelExecuteEvent(requestType, postBody,
							extra, listener);
				}
			} catch (Exception e) {
				new UtilsExceptionLogger().Log(mContext, e,
						"Execute event request task", true, false, null);
				
			}finally {
				mEventRequestTaskLock.unlock();
			}
			// Null means there was nothing to send or an exception occurred; onPostExecute then
			// skips the request.
			return null;
		}

		@Override
		protected void onPostExecute(ModelExecuteEvent executeEvent) {

			if (executeEvent != null) {
				performReportEventRequest(executeEvent);
			}

		}

	}

	/**
	 * Builds and runs one request per non-empty endpoint in the settings list, each with the same
	 * payload and listener; with no settings or an empty list, nothing is sent.
	 */
	private void performReportEventRequest(
			ModelExecuteEvent executeEvent) {
		
		ModelSettings settings=FactoryManager
				.getInstance().getManager(ManagerData.class).loadSettings();
		if(!UtilsGeneral.isEmpty(settings))
		{
			ArrayList<String> weps=settings.getWeps();
			if(!UtilsGeneral.isEmpty(weps))
			{
				for (String wep : weps) 
				{
					if(!TextUtils.isEmpty(wep))
					{
			        	NetworkRequest request = NetworkRequestFactory.buildReportEventRequest(executeEvent,wep);
						if(request!=null)
						{
							FactoryManager
							.getInstance().getManager(ManagerRequest.class).executeRequest(request, executeEvent
									.getListener());
						}
					}
				}
			}
		}
		
	}
}
