/*
 * Checks that a record can go into an SQL table as one row: it must have at least one key, and
 * every key must be a plain SQL identifier, since keys become column names.
 */
package norvelor.workflows.validation.impl

class HashSqlValidator {

    public static final String RECORD_IS_EMPTY = "the record has no values"
    public static final String SQL_IDENTIFIER = /[A-Za-z_][A-Za-z0-9_]*/

    void validate(Map record) {
        assert record: RECORD_IS_EMPTY
        record.keySet().each { key ->
            assert key instanceof String && key ==~ SQL_IDENTIFIER: "the key [$key] is not a plain SQL identifier"
        }
    }
}
