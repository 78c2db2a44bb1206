/*
 * Stand-in for the bank front-end framework: the kinds of business property items.
 */
package kd.ebg.aqap.common.framework.properties;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum BankPropertyConfigType {
    PAY_BIZ_PARAM("pay_biz_param");

    private final String name;
}
