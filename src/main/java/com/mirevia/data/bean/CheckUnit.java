/*
 * Builds a lazily created singleton map from each ISO 4217 currency code to its display name,
 * taken from java.util.Currency.
 */
package com.mirevia.data.bean;

import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * The money units a #unit property may take: the ISO 4217 currency codes, each with its name.
 */
public class CheckUnit {
    /**
     * volatile together with the second null check inside the lock makes sure only one instance is
     * ever built, even when threads race.
     */
    private static volatile CheckUnit mInstance;
    private final Map<String, String> unit = new HashMap<>();

    public static CheckUnit getInstance() {
        if (mInstance == null) {
            synchronized (CheckUnit.class) {
                if (mInstance == null) {
                    mInstance = new CheckUnit();
                }
            }
        }
        return mInstance;
    }

    private CheckUnit() {
        for (Currency currency : Currency.getAvailableCurrencies()) {
            // getDisplayName uses the default locale, so the names depend on the device language,
            // while the codes stay the same.
            unit.put(currency.getCurrencyCode(), currency.getDisplayName());
        }
    }

    public Map<String, String> getUnit() {
        // Returns the live map, so a caller who changes it changes it for every user of the
        // singleton.
        return unit;
    }
}
