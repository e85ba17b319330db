/*
 * Class loading helpers (defaultClassLoader), handed on from spring-core.
 */
package norvelor.utils

abstract class ClassUtils extends org.springframework.util.ClassUtils {
}
