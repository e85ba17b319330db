/*
 * A source of files: the names it accepts and their file handlers.
 */
package norvelor.workflows.operations

interface DirectoryOperations {

    List<String> listFilteredFileNames()

    List<FileHandler> getFiles()
}
