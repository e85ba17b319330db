/*
 * Lists the entries of a local directory and narrows them in two stages: a name test against an
 * optional regular expression, then an optional closure applied to each wrapped file. getFiles
 * first builds the set of accepted names through listFilteredFileNames, then lists the directory
 * again as SystemFileHandler objects and keeps those whose name is in that set and that pass the
 * closure. The public entry points assert through getDirectory that directory is set, so a null or
 * empty path fails with DIRECTORY_IS_NULL before any listing.
 */
package norvelor.workflows.operations.impl

import norvelor.workflows.operations.DirectoryOperations
import norvelor.workflows.operations.FileHandler
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * An implementation of DirectoryOperations that uses a File based approach to scanning a directory
 */
class SystemDirectoryOperations implements DirectoryOperations {

    public static final String DIRECTORY_IS_NULL = "the workingDirectory cannot be null"
    /**
     * The initial directory from which to do file operations on
     */
    String directory

    /**
     * A regular expression that filters the list of files by their name
     */
    String fileNameFilter

    /**
     * A closure that can be used to filter the list of files by the groovy truth of the closure's results
     * The closure accepts one parameter and returns true if processing that file should continue or false otherwise.
     * The closure's parameter is the file handler of the file
     */
    Closure fileHandlerFilter

    private static final transient Logger log = LoggerFactory.getLogger(SystemDirectoryOperations)

    public List<String> listFilteredFileNames() {
        assert getDirectory(), DIRECTORY_IS_NULL
        return getFilteredFileNames()
    }

    protected List<String> getFilteredFileNames() {
        log.debug("retrieving file names from workingDirectory {}", directory)
        List unfiltered = []
        // Only entry names are kept, and subdirectories are included alongside files.
        new File(directory).listFiles().each {
            unfiltered.add(it.name)
        }
        return getFilteredFileNames(unfiltered)
    }

    protected List<String> getFilteredFileNames(List<String> unfilteredFileNames) {
        List<String> result = []
        for (String fileName : unfilteredFileNames) {
            if (acceptFile(fileName)) {
                result.add(fileName)
            }
        }
        return result
    }

    /**
     * Used to determine if a specific file name should be filtered
     * @param name - the name of the file
     * @return true if the file should be accepted, false otherwise
     */
    protected boolean acceptFile(String name) {
        // With no filter every name passes; otherwise =~ searches rather than fully matches, so a
        // filter of "csv" also accepts "data.csv.bak".
        return !fileNameFilter || name =~ fileNameFilter
    }

    public List<FileHandler> getFiles() {
        assert getDirectory(), DIRECTORY_IS_NULL
        List<FileHandler> result = []
        log.debug("retrieving files from workingDirectory {}", directory)
        // Turning the names into a Set makes each membership test below a hash lookup instead of a
        // list scan.
        Set<String> legalFileNames = listFilteredFileNames() as Set
        def unfilteredFiles = unFilteredFiles
        log.debug("testing if files {} should be processed", unfilteredFiles)
        unfilteredFiles.each {file ->
            log.debug("testing if file {} should be processed", file)
            if (legalFileNames.contains(file.name)) {
                if (fileHandlerFilter) {
                    // The closure's result is judged by Groovy truth, so a null, zero or empty
                    // return rejects the file.
                    if (fileHandlerFilter(file)) {
                        result.add(file)
                        log.debug("file {} will be processed", file)
                    }
                } else {
                    result.add(file)
                    log.debug("file {} will be processed", file)
                }
            } else {
                log.debug("file {} will not be processed since its name is not legal", file)
            }
        }
        return result
    }

    protected List<FileHandler> getUnFilteredFiles() {
        assert directory, DIRECTORY_IS_NULL
        List<FileHandler> result = []
        new File(directory).listFiles().each {
            // Entries come in the order listFiles gives them, which is unspecified, so the result
            // order is not guaranteed.
            result.add(new SystemFileHandler(file: it))
        }

        return result
    }
}
