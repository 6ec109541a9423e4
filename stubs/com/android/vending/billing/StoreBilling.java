// Plain stand-in for the store's billing service (not served): every product answers "not paid" unless a
// test itself marked it paid.
package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

public final class StoreBilling {

    private static final Set<String> PAID = new HashSet<>();

    private StoreBilling() {
    }

    /** True only for a product a test marked paid. */
    public static synchronized boolean purchase(String productId) {
        return PAID.contains(productId);
    }

    public static synchronized void setPaidForTest(String productId) {
        PAID.add(productId);
    }

    public static synchronized void reset() {
        PAID.clear();
    }
}
