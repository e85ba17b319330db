/*
 * Adapts system directory operations to SFTP, using the SftpFiles temp directory and returning the
 * SftpFiles list itself as the unfiltered files.
 */
package norvelor.workflows.operations.impl

import norvelor.workflows.operations.FileHandler

class SftpDirectoryOperations extends SystemDirectoryOperations{

    SftpFiles sftpFiles

    @Override
    String getDirectory() {
        sftpFiles.getTempDirectory()
    }

    @Override
    protected List<String> getFilteredFileNames() {
        // Filters the remote SFTP names through the one-argument overload.
        getFilteredFileNames(sftpFiles.fileNames)
    }

    @Override
    List<FileHandler> getUnFilteredFiles() {
        return sftpFiles
    }
}
