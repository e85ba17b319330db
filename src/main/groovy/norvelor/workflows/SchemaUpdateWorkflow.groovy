/*
 * Creates the loading table in dataSource when it is absent, with one text column for each key of
 * listToMapMapping.
 */
package norvelor.workflows

import groovy.sql.Sql
import javax.sql.DataSource

class SchemaUpdateWorkflow extends Workflow {

    DataSource dataSource
    String loadingTable
    Map<String, Object> listToMapMapping

    @Override
    Object run() {
        String columns = listToMapMapping.keySet().collect { "$it varchar" }.join(", ")
        new Sql(dataSource).execute("create table if not exists $loadingTable ($columns)" as String)
        return null
    }
}
