/*
 * Serves the in-memory text as a stream message tagged with the name in its fileName header;
 * asking for a file always throws instead.
 */
package norvelor.workflows.operations.impl.mock

import javax.naming.OperationNotSupportedException

import norvelor.workflows.Message
import norvelor.workflows.operations.DefaultFileHandler

class MockFileHandler extends DefaultFileHandler {
    String text
    String name

    Message<InputStream> getStream() {
        // Bytes use the platform default charset, and a null text fails here.
        def stream = new ByteArrayInputStream(text.bytes)
        Message.create(body: stream, headers: [fileName: name])
    }

    File getFile() {
        throw new OperationNotSupportedException("this operation is not supported")
    }
}
