/*
 * Lists the plain files in a remote SFTP directory and copies one, chosen by index, into a local
 * temp tree that mirrors the remote path, then returns a handler for that local copy. getFileNames
 * opens the session and channel on first use, lists the directory, drops subdirectories and caches
 * the sorted names. get checks the index against that list and downloads only when no local copy
 * exists yet. The session and channel are created once and reused, so every later listing and
 * download runs against the remote directory the channel moved into.
 */
package norvelor.workflows.operations.impl

import com.jcraft.jsch.ChannelSftp
import com.jcraft.jsch.JSch
import com.jcraft.jsch.Session
import norvelor.utils.SystemUtils
import norvelor.workflows.operations.FileHandler
import norvelor.workflows.operations.RemoteFiles
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 *
 * A {@link norvelor.workflows.operations.RemoteFiles} that
 * downloads files using the sftp protocol and is considered a secure
 * substitute for FTP
 *
 */
class SftpFiles extends RemoteFiles {

    String ssh = "${SystemUtils.USER_HOME}/.ssh"
    String keyFile = "$ssh/id_rsa"
    String remoteDirectory
    String knownHost = "$ssh/known_hosts"
    String username
    String tempDirectory = "${SystemUtils.USER_HOME}/.norvelor/tmp"
    String password
    String host
    boolean strictHostKeyChecking = true
    int port = 22

    private ChannelSftp channel
    private Session session
    private List<String> _fileNames = []


    private static final Logger log = LoggerFactory.getLogger(SftpFiles)

    @Override
    FileHandler get(int index) {
        def fileNames = getFileNames()
        validateIndex(index, fileNames.size())
        def fileName = getFileNames()[index]
        transfer(fileName)
        def fullLocalFileName = getFullPathToLocalFile(fileName)
        return new SystemFileHandler(file:new File(fullLocalFileName))
    }

    protected void transfer(String fileName) {

        // Creates the local mirror folder first so that channel.get has an existing parent
        // directory to write into.
        new File(getFilePath(tempDirectory, remoteDirectory)).mkdirs()
        def localDestination = getFullPathToLocalFile(fileName)
        if (shouldTransfer(fileName)) {
            log.info("copying remote file {} to {}", fileName, localDestination)
            // The file name is relative; it resolves against remoteDirectory because getChannel
            // already changed into it.
            getChannel().get(fileName, localDestination)

            def destinationFile = new File(localDestination)
            // The copy is removed when the JVM exits, so repeat calls in one run reuse it and the
            // next run downloads it again.
            destinationFile.deleteOnExit()
        }
    }

    protected boolean shouldTransfer(String fileName) {
        shouldTransferBasedOnFullPath(getFullPathToLocalFile(fileName))
    }

    /**
     * With tempDirectory "/t", remoteDirectory "/data" and "a.csv", the inner call gives
     * "/data/a.csv" and the outer call strips its leading slash, giving "/t/data/a.csv".
     */
    protected String getFullPathToLocalFile(String fileName) {
        getFilePath(tempDirectory, getFilePath(remoteDirectory, fileName))
    }

    protected static boolean shouldTransferBasedOnFullPath(String fullPath) {
        !new File(fullPath).exists()
    }

    protected static String getFilePath(String base, String fileName) {
        def slash = SystemUtils.FILE_SEPARATOR
        // Only a single leading separator is removed.
        if (fileName.startsWith(slash)) {
            fileName = fileName.substring(1)
        }

        "$base$slash$fileName"
    }

    protected static void validateIndex(int index, int maxSize) {
        if (index >= maxSize) {
            throw new ArrayIndexOutOfBoundsException(index)
        }
    }

    JSch jsch = new JSch()

    ChannelSftp getChannel() {
        if (channel) {
            return channel
        }

        channel = getSession().openChannel("sftp")
        channel.connect()
        channel.cd(remoteDirectory)

        return channel
    }

    Session getSession() {
        if (session) {
            return session
        }
        // The known-hosts file and key are loaded only if present; otherwise authentication
        // depends on the password.
        if (knownHost && new File(knownHost).exists()) {
            jsch.setKnownHosts(knownHost)
        }
        if (keyFile && new File(keyFile).exists()) {
            jsch.addIdentity(keyFile)
        }
        session = jsch.getSession(username, host, port)
        // With checking off, host keys missing from the known hosts are accepted.
        if (!strictHostKeyChecking) {
            session.setConfig("StrictHostKeyChecking", "no")
        }
        if (password) {
            session.setPassword(password)
        }

        session.connect()

        return session
    }

    @Override
    List<String> getFileNames() {
        // An empty list is false in Groovy, so a directory with no plain files is listed again on
        // every call.
        if (_fileNames) {
            return _fileNames
        }
        def channel = getChannel()
        def files = channel.ls(".")
        def result = []
        files.each {ChannelSftp.LsEntry entry ->
            if (!entry.attrs.isDir()) {
                result.add(entry.filename)
            }
        }
        return _fileNames = result.sort()
    }

    @Override
    String toString() {
        String result = null
        try {
            // getFileNames may open the connection, so a failure to connect is caught here and a
            // fallback string is returned.
            result = "SftpFiles{" +
                    "fileNames=" + getFileNames() +
                    '}'
        }
        catch(Exception e) {
            if(log.isWarnEnabled()) {
                log.warn("exception occurred trying to call ${SftpFiles}.toString",e)
            }
            result = "SftpFiles{" +
                    "fileNames = [unknown]"
        }
        return result
    }
}
