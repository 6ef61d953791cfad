// Stand-in for Google Play services wallet (com.google.android.gms.wallet, served only by Google's Maven, not
// reachable here): the Wallet API key and its options, which Braintree 2.22.0 passes to its Google Pay client.
// Its client is a plain Play services client; with no Play services on this host it never connects.
package com.google.android.gms.wallet;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class Wallet {
    public static final Api<WalletOptions> API = new Api<>("Wallet.API", new Api.AbstractClientBuilder<GmsClient<IInterface>, WalletOptions>() {
        @Override
        public GmsClient<IInterface> buildClient(Context context, Looper looper, ClientSettings settings, WalletOptions options,
                GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
            return new GmsClient<IInterface>(context, looper, 4, settings, callbacks, listener) {
                @Override
                protected String getStartServiceAction() {
                    return "com.google.android.gms.wallet.service.BIND";
                }

                @Override
                protected String getServiceDescriptor() {
                    return "com.google.android.gms.wallet.internal.IOwService";
                }

                @Override
                protected IInterface createServiceInterface(IBinder binder) {
                    // No service interface is made here, so a bound client could not be called;
                    // Play services wraps the binder in this method.
                    return null;
                }
            };
        }
    }, new Api.ClientKey<>());

    private Wallet() {
    }

    public static final class WalletOptions implements Api.ApiOptions.HasOptions {
        public static final class Builder {
            /**
             * The environment and theme are dropped; the real WalletOptions keeps them for
             * getEnvironment and getTheme.
             */
            public Builder setEnvironment(int environment) {
                return this;
            }

            public Builder setTheme(int theme) {
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions();
            }
        }
    }
}
