// Stand-in for Google Play services' client, a sign-in service. connect() signs in with the
// device's first Google account (AccountManager, type "com.google"); without one the connection
// fails with a resolution: the account chooser. Results come on the main thread, as the library's.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    private static final String ACCOUNT_TYPE = "com.google";

    private final Context context;
    private ConnectionCallbacks connectionCallbacks;
    private OnConnectionFailedListener connectionFailedListener;
    private Account account;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
            if (accounts.length > 0) {
                account = accounts[0];
                connectionCallbacks.onConnected(null);
            } else {
                Intent chooser = AccountManager.newChooseAccountIntent(
                        null, null, new String[]{ACCOUNT_TYPE}, null, null, null, null);
                connectionFailedListener.onConnectionFailed(new ConnectionResult(
                        PendingIntent.getActivity(context, 0, chooser, PendingIntent.FLAG_IMMUTABLE)));
            }
        });
    }

    public boolean isConnected() {
        return account != null;
    }

    public void disconnect() {
        account = null;
    }

    /** The signed-in account's name, or null while disconnected. */
    public String getAccountName() {
        return account == null ? null : account.name;
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
            client = new GoogleApiClient(context);
            addConnectionCallbacks(callbacks);
            addOnConnectionFailedListener(listener);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.connectionFailedListener = listener;
            return this;
        }

        public Builder addApi(String api) {
            return this;
        }

        public Builder addScope(String scope) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }
}
