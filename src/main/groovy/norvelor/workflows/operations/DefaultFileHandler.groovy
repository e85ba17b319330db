/*
 * Base of the file handlers.
 */
package norvelor.workflows.operations

abstract class DefaultFileHandler implements FileHandler {
}
