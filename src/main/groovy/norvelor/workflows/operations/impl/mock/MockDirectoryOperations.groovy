/*
 * Stands in for a directory listing with an in-memory list of file handlers: addFile stores
 * cleaned-up text under a name, and both listing methods read that list, with name filtering left
 * to the inherited overload.
 */
package norvelor.workflows.operations.impl.mock

import norvelor.utils.StringUtils
import norvelor.utils.SystemUtils
import norvelor.workflows.operations.FileHandler
import norvelor.workflows.operations.impl.SystemDirectoryOperations
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * This class lets us get some things done without actually
 * accessing the local file system
 */
class MockDirectoryOperations extends SystemDirectoryOperations {

    private List<FileHandler> mockFiles = []
    String newLine = SystemUtils.LINE_SEPARATOR

    private static final transient Logger log = LoggerFactory.getLogger(MockDirectoryOperations)
    
    MockDirectoryOperations() {
        directory = "mock"
    }

    @Override
    List<String> getFilteredFileNames() {
        def unfilteredList = []
        mockFiles.each {
            unfilteredList.add(it.name)
        }
        // Names keep the order files were added, and duplicates pass through unchanged.
        return getFilteredFileNames(unfilteredList)
    }

    @Override
    List<FileHandler> getUnFilteredFiles() {
        // Returns the backing list itself, so changes a caller makes to it show up in later calls.
        return mockFiles
    }
    
    void addFile(String name, String body) {
        def newBody = new StringBuilder()
        // keep only non blank lines, trimmed
        body.eachLine {
            // For example, "  a \n\n b" becomes "a", newLine, "b", newLine.
            def line = it.trim()
            if(line != StringUtils.EMPTY) {
                newBody.append(line)
                newBody.append(newLine)
            }
        }

        mockFiles.add(new MockFileHandler(text: newBody.toString(), name: name))
    }
}
