/*
 * Holds the settings for moving rows from a loading table into target tables: a data source, a
 * loading table name, a project name and a map from each target table to its ordered columns. It
 * also defines two fixed error-message constants that name this class. `run` inserts the listed
 * columns of the loading table into each target table in turn, and returns null.
 */
package norvelor.workflows

import groovy.sql.Sql
import javax.sql.DataSource

/**
 * <p>Base class that assumes we are taking data out of a loading table and inserting
 * into other tables.  It is flexible enough though where the expectation
 * doesn't have to be met for the workflow to run</p>
 *
 * <p>The <code>normalizationConfiguration</code> is a map of target tables to a list of columns
 * representing the column order for the select statement.  The select statement is needed to insert into
 * the target tables</p>
 */
class LoadingTableToNormalizedTablesWorkflow extends Workflow{

    /**
     * Interpolated into both message constants below, so the text names this class.
     */
    private static Class THIS_CLASS = LoadingTableToNormalizedTablesWorkflow

    public static final String DATASOURCE_IS_REQUIRED = "Datasource cannot be null for ${THIS_CLASS} to run"

    public static final String PROJECT_NAME_IS_REQUIRED_TO_GET_LOADING_TABLE_NAME =
        "${THIS_CLASS} requires projectName to be set to extract the loading table name.  Either directly set" +
                " the loadingTable name or provide a projectName"

    DataSource dataSource
    Map<String, List<String>> normalizationConfiguration
    String loadingTable
    String projectName

    /**
     * Replaces Groovy's generated property getter and returns the stored field as set, with no
     * lookup through `projectName`.
     */
    String getLoadingTable() {
        return loadingTable
    }

    @Override
    Object run() {
        assert dataSource: DATASOURCE_IS_REQUIRED
        assert loadingTable: PROJECT_NAME_IS_REQUIRED_TO_GET_LOADING_TABLE_NAME
        Sql sql = new Sql(dataSource)
        normalizationConfiguration.each { String table, List<String> columns ->
            String columnList = columns.join(", ")
            sql.execute("insert into $table ($columnList) select $columnList from $loadingTable" as String)
        }
        return null
    }
}
