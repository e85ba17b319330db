/*
 * Records validation errors of ingested files in the table VALIDATION_ERROR of dataSource: one row
 * for each rejected record with the scope, the file name and line number from the exchange's
 * headers, the error message and the record.
 */
package norvelor.workflows.validation.impl

import groovy.sql.Sql
import javax.sql.DataSource
import norvelor.workflows.Message
import org.apache.camel.Exchange

class FileIngestorValidationErrorHandler {

    public static final String TABLE = "VALIDATION_ERROR"

    DataSource dataSource
    String validationErrorScope

    void updateSchema() {
        new Sql(dataSource).execute("create table if not exists " + TABLE +
                " (scope varchar, file_name varchar, line_number int, error_message varchar, record varchar)")
    }

    void handle(AssertionError error, Exchange exchange) {
        def message = exchange.in
        new Sql(dataSource).executeInsert("insert into " + TABLE +
                " (scope, file_name, line_number, error_message, record) values (?, ?, ?, ?, ?)",
                [validationErrorScope, message.getHeader(Message.NORVELOR_FILE_NAME),
                 message.getHeader(Message.NORVELOR_LINE_NUMBER), error.message, message.body?.toString()])
    }
}
