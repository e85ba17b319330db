/*
 * Starts an embedded SSHD server for each test, serving a temporary folder over SFTP with password
 * login. The test then reads files from it through SftpDirectoryOperations and checks that the
 * name filter and the file contents come back as expected.
 */
package norvelor.workflows.operations.impl

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import org.apache.sshd.sftp.server.SftpSubsystemFactory
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class SftpDirectoryOperationsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder()

    SshServer server

    @Before
    void startServer() {
        File root = folder.newFolder("server")
        new File(root, "in").mkdir()
        server = SshServer.setUpDefaultServer()
        server.host = "localhost"
        // Port 0 lets the system pick a free port; the test reads server.port after start to
        // connect.
        server.port = 0
        // A host key is generated into the temporary folder, so no key file needs to exist
        // beforehand.
        server.keyPairProvider = new SimpleGeneratorHostKeyProvider(new File(folder.root, "host.key").toPath())
        server.passwordAuthenticator = { user, password, session -> user == "reader" && password == "secret" }
        server.subsystemFactories = [new SftpSubsystemFactory()]
        // The SFTP root is the server folder, so the remote path /in maps to server/in.
        server.fileSystemFactory = new VirtualFileSystemFactory(root.toPath())
        server.start()
    }

    @After
    void stopServer() {
        server.stop(true)
    }

    @Test
    void filesOnTheServerComeBackThroughTheNameFilter() {
        File remote = new File(folder.root, "server/in")
        new File(remote, "a.csv").text = "1,2\n"
        new File(remote, "b.txt").text = "3,4\n"
        // Host key checking is off because the host key is new on every run; with no key file the
        // client logs in with the password.
        def sftpFiles = new SftpFiles(host: "localhost", port: server.port, username: "reader", password: "secret",
                remoteDirectory: "/in", strictHostKeyChecking: false, knownHost: null, keyFile: null,
                tempDirectory: folder.newFolder("local").path)
        def directory = new SftpDirectoryOperations(sftpFiles: sftpFiles, fileNameFilter: /\.csv$/)

        def files = directory.files
        assert files*.name == ["a.csv"]
        assert files[0].stream.body.text == "1,2\n"
    }
}
