// Stand-in for Google Play services wallet (served only by Google's Maven, not reachable here): the test environment,
// Wallet's default.
package com.google.android.gms.wallet;

public final class WalletConstants {
    public static final int ENVIRONMENT_TEST = 3;

    private WalletConstants() {
    }
}
