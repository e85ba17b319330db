/*
 * Wraps a File as a file handler. getStream returns a message whose body is an open
 * FileInputStream and whose headers hold the file's name and URI. getStream and getName first
 * check that the file is set and exists; equality, hashing and ordering follow the wrapped File.
 */
package norvelor.workflows.operations.impl

import norvelor.workflows.Message
import norvelor.workflows.operations.DefaultFileHandler

class SystemFileHandler extends DefaultFileHandler implements Comparable<File>{
    public static final def FILE_CANNOT_BE_NULL = "file cannot be null"
    public static final def FILE_DOES_NOT_EXIST = "file {} does not exist"

    File file

    @Override
    Message<InputStream> getStream() {
        validateAndDo {
            def fileName = file.name
            def fileUri = file.toURI()
            def headers = [fileName: fileName, fileUri: fileUri]
            // The stream is opened here and is not closed by this class.
            def body = new FileInputStream(file)
            return Message.create(body: body, headers: headers)
        }
    }

    @Override
    String getName() {
        validateAndDo {
            file.name
        }
    }

    /**
     * Groovy asserts always run, so a null or missing file raises an AssertionError before the
     * closure runs.
     */
    private validateAndDo(Closure closure) {
        assert file: FILE_CANNOT_BE_NULL
        assert file.exists(): FILE_DOES_NOT_EXIST
        closure()
    }

    @Override
    boolean equals(Object o) {
        if (is(o)) return true
        if (!(o instanceof SystemFileHandler)) return false

        SystemFileHandler that = (SystemFileHandler) o

        // Handlers compare by File path, not by content, and two handlers with null files are
        // equal.
        if (file != that.file) return false

        return true
    }

    @Override
    int hashCode() {
        return (file != null ? file.hashCode() : 0)
    }

    @Override
    int compareTo(File o) {
        file.compareTo(o)
    }
}
