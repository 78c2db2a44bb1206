/*
 * Stand-in for the bank front-end framework's business property set of a bank version. The
 * framework's shared items are not rebuilt: a version starts from a new empty list.
 */
package kd.ebg.aqap.common.framework.properties;

import java.util.ArrayList;
import java.util.List;

public abstract class BankPropertyConfig {

    public abstract String getBankVersionID();

    public abstract List<PropertyConfigItem> getAllPropertyConfigItems();

    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean a, boolean b, boolean c) {
        return new ArrayList<>();
    }
}
