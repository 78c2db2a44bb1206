/*
 * Stand-in for the bank front-end framework's business property item; its current value is the
 * request context's bank parameter under its key.
 */
package kd.ebg.aqap.common.framework.properties;

import java.util.List;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class PropertyConfigItem {

    private String key;
    private MultiLangEnumBridge mlName;
    private List<MultiLangEnumBridge> mlDesc;
    private List<MultiLangEnumBridge> mlSourceNames;
    private List<String> sourceValues;
    private List<String> defaultValues;
    private String type;
    private boolean mustInput;

    public String getCurrentValue() {
        return RequestContextUtils.getBankParameterValue(key);
    }
}
