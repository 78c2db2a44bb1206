/*
 * Stand-in for the bank front-end framework's country table, read from java.util.Locale: an ISO
 * alpha-2 or alpha-3 code or an English country name, or the start of only one such name
 * ("Hong Kong" for "Hong Kong SAR China").
 */
package kd.ebg.aqap.common.utils;

import java.util.Locale;

import kd.ebg.egf.common.framework.bank.info.CountryISOCode;

public class ISOCountryUtils {

    public static ISOCountryUtils getInstance() {
        return new ISOCountryUtils();
    }

    public CountryISOCode getCountryInfo(String text) {
        if (text == null) {
            return null;
        }
        String prefixed = null;
        for (String alpha2 : Locale.getISOCountries()) {
            Locale country = new Locale("", alpha2);
            String name = country.getDisplayCountry(Locale.ENGLISH);
            if (text.equalsIgnoreCase(alpha2) || text.equalsIgnoreCase(country.getISO3Country()) || text.equalsIgnoreCase(name)) {
                return new CountryISOCode(alpha2);
            }
            if (name.toLowerCase(Locale.ROOT).startsWith(text.toLowerCase(Locale.ROOT) + " ")) {
                prefixed = prefixed == null ? alpha2 : "";
            }
        }
        return prefixed == null || prefixed.isEmpty() ? null : new CountryISOCode(prefixed);
    }
}
