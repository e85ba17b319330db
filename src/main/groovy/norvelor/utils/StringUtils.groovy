/*
 * String constants and helpers (EMPTY), handed on from commons-lang3.
 */
package norvelor.utils

class StringUtils extends org.apache.commons.lang3.StringUtils {
}
