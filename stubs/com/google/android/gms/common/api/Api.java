// Stand-in for Google Play services (com.google.android.gms, served only by Google's Maven, not reachable here):
// the API key type that Braintree 2.22.0's BraintreeFragment names for its Google Pay client.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public interface ApiOptions {
        interface HasOptions extends ApiOptions {
        }
    }
}
