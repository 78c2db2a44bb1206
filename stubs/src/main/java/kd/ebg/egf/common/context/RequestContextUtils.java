/*
 * Stand-in for the bank front-end framework's request context: the bank parameters of the
 * current request, which the host fills before it calls a service.
 */
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

public class RequestContextUtils {

    private static final Map<String, String> bankParameters = new HashMap<>();

    public static Map<String, String> getBankParameters() {
        return bankParameters;
    }

    public static String getBankParameterValue(String key) {
        return bankParameters.get(key);
    }

    public static String getCharset() {
        return getBankParameterValue("charset");
    }
}
