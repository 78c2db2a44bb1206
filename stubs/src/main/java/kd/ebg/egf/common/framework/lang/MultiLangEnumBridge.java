/*
 * Stand-in for the bank front-end framework's multi-language text: the text with its resource key.
 */
package kd.ebg.egf.common.framework.lang;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class MultiLangEnumBridge {

    private final String text;
    private final String key;
    private final String project;
}
