/*
 * Keeps per-operation counters in a shared singleton and logs a throughput line once an
 * operation's accumulated count reaches the caller's interval. The first update for a name records
 * a start time, later updates add to its count, and reaching the interval logs and removes both
 * entries so counting restarts fresh.
 */
package norvelor.workflows

import groovy.util.logging.Slf4j
import java.util.concurrent.TimeUnit

/**
 * A singleton class for logging the current progress of operations once a given number of operations has been
 * reached.  This class is designed to be specific to any code
 *
 */
@Slf4j
class CurrentProgressLogger {

    /**
     * Start time in epoch milliseconds per operation, set by the first update after a reset.
     */
    Map<String, Long> previousTime = [:]
    Map<String, Integer> operationCount = [:]
    private static CurrentProgressLogger currentProgressLogger

    private CurrentProgressLogger() {}

    /**
     * Synchronized, so concurrent first calls cannot create two instances.
     */
    static synchronized CurrentProgressLogger getInstance() {
        if (currentProgressLogger) {
            return currentProgressLogger
        }
        currentProgressLogger = new CurrentProgressLogger()
        return currentProgressLogger
    }

    /**
     * logs the current progress every interval operations
     *
     * @param operation the name of the operation being performed (counts are kept per operation)
     * @param operations the increment of how many operations
     * @param interval how many operations are counted before the progress is logged
     */
    synchronized void update(String operation, int operations, int interval) {
        if (!previousTime.containsKey(operation)) {
            previousTime.put(operation, new Date().getTime())
            operationCount.put(operation, operations)
        }
        else {
            int previousCount = operationCount.get(operation)
            operationCount.put(operation, previousCount + operations)
        }

        def currentCount = operationCount.get(operation)
        if (currentCount >= interval) {
            // Both times are truncated to whole seconds before subtracting, so elapsed time has
            // one-second granularity.
            double previousSeconds = TimeUnit.SECONDS.convert(previousTime.remove(operation), TimeUnit.MILLISECONDS)
            double currentSeconds = TimeUnit.SECONDS.convert(new Date().getTime(), TimeUnit.MILLISECONDS)

            int totalOperations = operationCount.remove(operation)
            // Scaling by 100 before rounding keeps two decimals; for example, 500 operations over
            // 4 seconds gives 12500, which rounds and divides back to 125.0. An interval reached
            // within the same second counts as one second.
            double operationsPerSecond = totalOperations / Math.max(currentSeconds - previousSeconds, 1) * 100
            // round to two decimal places
            operationsPerSecond = Math.round(operationsPerSecond)
            operationsPerSecond /= 100
            log.info("PROCESSED: operation: [$operation], operations: $totalOperations, operationsPerSecond: $operationsPerSecond")
        }
    }
}
