/*
 * Stand-in for the bank front-end framework's connection settings: the URI and the HTTP headers
 * that a service sets for the host's exchange with the bank.
 */
package kd.ebg.egf.common.framework.communication;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

@Getter
public class ConnectionFactory {

    @Setter
    private String uri;
    private final Map<String, String> httpHeaders = new LinkedHashMap<>();

    public void setHttpHeader(String name, String value) {
        httpHeaders.put(name, value);
    }
}
