/*
 * Carries data between workflow tasks as a header map and a body, built by the constructor or the
 * static create methods. Headers are never null after construction. Equality and hashing combine
 * headers and body, and cloning copies the header map but shares the body.
 */
package norvelor.workflows

/**
 *
 * Messages are how data is passed between tasks in a workflow. Messages are composed of two parts, a header and a body.
 * The body can be any object, while the headers are always a {@link Map}. Once messages are created, they should be
 * considered immutable.
 * <p/>
 * <b>Creating Messages</b>
 * <p/>
 * The preferred way to create a message is something like
 * <pre>
 *     def message = Message.create(headers: [key1: "value1"], body: [key2: "value2"])
 * </pre>
 *
 */
class Message<T> implements Cloneable {

    private final Map headers
    private final T body


    static final String NORVELOR_FILE_NAME = "NorvelorFileName"
    static final String NORVELOR_LINE_NUMBER = "NorvelorLineNumber"
    static final String NORVELOR_SKIPPED_LINES = "NorvelorSkippedLines"

    Message(Map headers, def body) {
        // A null header map becomes an empty one, so the other methods never see null headers.
        this.headers = headers == null ? [:] : headers
        this.body = body
    }

    static Message create() {
        return new Message(null, null)
    }

    static Message createWithBody(def body) {
        return new Message([:], body)
    }

    /**
     * Reads the headers and body keys; a missing key gives null, so headers fall back to empty.
     */
    static Message create(LinkedHashMap map) {
        return new Message(map.headers, map.body)
    }

    // returns a copy so the message's own headers cannot be changed
    Map getHeaders() {
        return new HashMap(headers)
    }

    def getBody() {
        return body
    }

    boolean equals(o) {
        if (this.is(o)) return true
        if (getClass() != o.class) return false

        Message message = (Message) o

        // Groovy's != calls equals, so headers match by content regardless of map type or entry
        // order.
        if (body != message.body) return false
        if (headers != message.headers) return false

        return true
    }

    int hashCode() {
        int result
        result = (headers != null ? headers.hashCode() : 0)
        // Empty headers and a null body give 31 * 0 + 0 = 0.
        result = 31 * result + (body != null ? body.hashCode() : 0)
        return result
    }

    Object clone() {
        // The clone gets its own header map, but the body object is shared.
        return new Message(new HashMap(headers), body)
    }

    String toString() {
        return "Message{headers=${getHeaders()}, body=${getBody()}}"
    }
}
