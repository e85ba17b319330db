/*
 * Checks both directory sources. The local one is tested on a temporary folder: its name filter,
 * its handler filter, the stream message it returns, and its errors for an unset directory or a
 * missing file. The mock one is tested on files held in memory, whose lines it serves trimmed and
 * without blank lines.
 */
package norvelor.workflows.operations

import norvelor.workflows.operations.impl.SystemDirectoryOperations
import norvelor.workflows.operations.impl.SystemFileHandler
import norvelor.workflows.operations.impl.mock.MockDirectoryOperations
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class DirectoryOperationsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder()

    @Test
    void localDirectoryListsAndReadsTheFilesThatPassBothFilters() {
        folder.newFile("a.csv").text = "1,2\n"
        folder.newFile("b.csv").text = "3,4\n"
        folder.newFile("c.txt").text = "5,6\n"
        def directory = new SystemDirectoryOperations(directory: folder.root.path, fileNameFilter: /\.csv$/)
        // Sorted because directory listings come back in no fixed order.
        assert directory.listFilteredFileNames().sort() == ["a.csv", "b.csv"]

        // The handler filter applies on top of the name filter, so only a.csv remains.
        directory.fileHandlerFilter = { FileHandler file -> file.name != "b.csv" }
        List<FileHandler> files = directory.files
        assert files*.name == ["a.csv"]
        def message = files[0].stream
        assert message.headers.fileName == "a.csv"
        assert message.body.text == "1,2\n"
    }

    @Test
    void localDirectoryAndFileMustBeSetAndExist() {
        shouldFail(SystemDirectoryOperations.DIRECTORY_IS_NULL) { new SystemDirectoryOperations().files }
        shouldFail(SystemFileHandler.FILE_DOES_NOT_EXIST) { new SystemFileHandler(file: new File(folder.root, "none")).stream }
    }

    @Test
    void mockDirectoryServesTheTrimmedNonBlankLinesOfItsFiles() {
        def directory = new MockDirectoryOperations(fileNameFilter: /\.csv$/, newLine: "\n")
        directory.addFile("a.csv", "  1,2 \n\n 3,4")
        directory.addFile("b.txt", "5,6")
        assert directory.listFilteredFileNames() == ["a.csv"]
        assert directory.files*.name == ["a.csv"]
        // The blank line is dropped and each kept line is trimmed and followed by newLine, the
        // last one included.
        assert directory.files[0].stream.body.text == "1,2\n3,4\n"
    }

    /**
     * A closure that does not throw reaches assert false, whose "no error" message does not match
     * the expected prefix, so the check still fails.
     */
    private static void shouldFail(String message, Closure closure) {
        try {
            closure()
            assert false: "no error"
        } catch (AssertionError error) {
            assert error.message.startsWith(message)
        }
    }
}
