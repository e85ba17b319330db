/*
 * System properties the library reads (USER_HOME, FILE_SEPARATOR, LINE_SEPARATOR), handed on from
 * commons-lang3.
 */
package norvelor.utils

class SystemUtils extends org.apache.commons.lang3.SystemUtils {
}
