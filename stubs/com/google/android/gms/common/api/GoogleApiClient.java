// Stand-in for Google Play services (com.google.android.gms, served only by Google's Maven, not reachable here):
// the client Braintree 2.22.0 builds for Google Pay. There are no Play services on this host, so it never connects.
package com.google.android.gms.common.api;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final List<Api<?>> apis;
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

    GoogleApiClient(List<Api<?>> apis) {
        this.apis = apis;
    }

    public void connect() {
        // no Play services: stays disconnected
    }

    public void disconnect() {
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isConnecting() {
        return false;
    }

    public void registerConnectionCallbacks(ConnectionCallbacks listener) {
        callbacks.add(listener);
    }

    public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        failedListeners.add(listener);
    }

    public interface ConnectionCallbacks {
    }

    public interface OnConnectionFailedListener {
    }

    public static final class Builder {
        private final List<Api<?>> apis = new ArrayList<>();

        public Builder(Context context) {
        }

        public <O extends Api.ApiOptions.HasOptions> Builder addApi(Api<O> api, O options) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(apis);
        }
    }
}
