/*
 * Holds command messages whose body is one of five command strings, with one shared static
 * instance per command.
 */
package norvelor.workflows

class CommandMessage {

    public static final String DONE_TO_NEXT = "doneToNext"
    public static final String START = "start"
    public static final String DONE_TO_PREVIOUS = "doneToPrevious"
    public static final String STOP = "stop"

    /**
     * The command is the four-letter string "null", not a null reference, so it can be compared
     * like any other command body.
     */
    public static final String NULL = "null"

    public static final CommandMessage DONE_TO_NEXT_MESSAGE = new CommandMessage(body: DONE_TO_NEXT)
    public static final CommandMessage START_MESSAGE = new CommandMessage(body: START)
    public static final CommandMessage DONE_TO_PREVIOUS_MESSAGE = new CommandMessage(body: DONE_TO_PREVIOUS)
    public static final CommandMessage STOP_MESSAGE = new CommandMessage(body: STOP)
    public static final CommandMessage NULL_MESSAGE = new CommandMessage(body: NULL)

    // the map constructors above need a body property to set
    String body

    /**
     * The map constructors above call this no-argument constructor first and then set body through
     * its setter.
     */
    private CommandMessage() {
    }
}
