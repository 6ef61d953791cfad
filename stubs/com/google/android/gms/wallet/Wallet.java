// Stand-in for Google Play services wallet (com.google.android.gms.wallet, served only by Google's Maven, not
// reachable here): the Wallet API key and its options, which Braintree 2.22.0 passes to its Google Pay client.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.Api;

public final class Wallet {
    public static final Api<WalletOptions> API = new Api<>("Wallet.API");

    private Wallet() {
    }

    public static final class WalletOptions implements Api.ApiOptions.HasOptions {
        public static final class Builder {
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
