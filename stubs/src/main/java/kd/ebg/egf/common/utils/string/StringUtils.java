/*
 * Stand-in for the bank front-end framework's string helpers: those of commons-lang3.
 */
package kd.ebg.egf.common.utils.string;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
