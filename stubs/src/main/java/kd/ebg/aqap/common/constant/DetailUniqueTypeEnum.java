/*
 * Stand-in for the bank front-end framework: how a detail uniqueness field is compared.
 */
package kd.ebg.aqap.common.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum DetailUniqueTypeEnum {
    STRING("string");

    private final String type;
}
