/*
 * Reads each file of directoryOperations line by line and puts every non-blank line, split on
 * commas, into a Camel exchange with the file name and line number as headers. transformListToMap
 * turns the list into a map, and a record that validateMap accepts is inserted into the loading
 * table; validateMap hands a rejected one to its error handler.
 */
package norvelor.workflows

import groovy.sql.Sql
import javax.sql.DataSource
import norvelor.workflows.operations.DirectoryOperations
import norvelor.workflows.operations.FileHandler
import org.apache.camel.CamelContext
import org.apache.camel.Exchange
import org.apache.camel.impl.DefaultExchange

class FileToLoadingTableWorkflow extends Workflow {

    public static final int PROGRESS_INTERVAL = 1000

    DataSource dataSource
    CamelContext camelContext
    Closure transformListToMap
    Closure validateMap
    String loadingTable
    DirectoryOperations directoryOperations

    @Override
    Object run() {
        Sql sql = new Sql(dataSource)
        directoryOperations.files.each { FileHandler fileHandler ->
            fileHandler.stream.body.withReader { reader ->
                reader.eachLine { String line, int lineNumber ->
                    if (line.trim()) {
                        load(sql, fileHandler.name, lineNumber, line)
                    }
                }
            }
        }
        return null
    }

    protected void load(Sql sql, String fileName, int lineNumber, String line) {
        Exchange exchange = new DefaultExchange(camelContext)
        exchange.in.body = line.split(",") as List
        exchange.in.setHeader(Message.NORVELOR_FILE_NAME, fileName)
        exchange.in.setHeader(Message.NORVELOR_LINE_NUMBER, lineNumber)
        Map record = transformListToMap.call(exchange)
        exchange.in.body = record
        if (validateMap.call(exchange)) {
            // the validator has checked that the keys are plain SQL identifiers
            sql.executeInsert("insert into $loadingTable (${record.keySet().join(', ')}) values (${record.collect { '?' }.join(', ')})" as String,
                    record.values() as List)
        }
        CurrentProgressLogger.instance.update(FileToLoadingTableWorkflow.simpleName, 1, PROGRESS_INTERVAL)
    }
}
