/*
 * Groovy bean holding a column list, a key and a table name.
 */
package norvelor.workflows.normalization

class Destination {

    List<String> columns
    String key
    String table

}
