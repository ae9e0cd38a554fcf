package com.brinoren.sdk;

import android.os.AsyncTask;

/**
 * Sends NetworkRequests through NetworkHttpConnector off the main thread, several at a time, and
 * answers the listener on the main thread. The response code is not kept, so failures pass -1.
 */
class ManagerRequest extends ModelManager {

    public void executeRequest(final NetworkRequest request, final INetworkRequestListener listener) {
        new AsyncTask<Void, Void, NetworkResponse>() {
            @Override
            protected NetworkResponse doInBackground(Void... params) {
                NetworkHttpConnector connector = NetworkHttpConnector.newRequest(request.getUrl());
                if (request.getHeaders() != null) {
                    connector.addHeaders(request.getHeaders());
                }
                if (request.getMethod() == EnumMethodType.POST) {
                    return connector.post(request.getBodyAsBytes(), request, listener);
                }
                return connector.get(request, listener);
            }

            @Override
            protected void onPostExecute(NetworkResponse response) {
                if (response.getResponseType() == EnumResponseType.SUCCESS) {
                    listener.onResponseSuccess(request.getExtraData(), request.getRequestType(), response.getResponseString());
                } else {
                    listener.onResponseFail(request.getExtraData(), request.getRequestType(), -1, response.getErrorMessage());
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
