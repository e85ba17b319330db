/*
 * A file to read: its name, its content as a stream message, and the local file when there is one.
 */
package norvelor.workflows.operations

import norvelor.workflows.Message

interface FileHandler {

    Message<InputStream> getStream()

    String getName()

    File getFile()
}
