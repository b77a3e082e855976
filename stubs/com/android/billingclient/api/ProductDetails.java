// Stand-in for the Google Play Billing library's product record handed to purchase listeners.
package com.android.billingclient.api;

public final class ProductDetails {
}
