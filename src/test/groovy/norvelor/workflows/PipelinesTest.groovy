/*
 * Runs the workflows that WorkflowRunner builds from the shared project closure against an
 * in-memory H2 database and files held in memory. The schema update creates the loading table, the
 * file load fills it and writes rejected lines to validation_error, and normalization copies
 * columns into target tables. The tests also check that normalization fails fast without a data
 * source or a loading table. ExtendableFactory's shared variables are cleared before each test.
 */
package norvelor.workflows

import groovy.sql.Sql
import javax.sql.DataSource
import norvelor.utils.DataSourceUtils
import norvelor.workflows.builder.ExtendableFactory
import norvelor.workflows.operations.impl.mock.MockDirectoryOperations
import org.junit.Before
import org.junit.Test

class PipelinesTest {

    /**
     * JUnit 4 makes a new test instance for each test, so each test gets its own empty embedded
     * database.
     */
    DataSource database = DataSourceUtils.embeddedDataSource()
    Sql sql = new Sql(database)
    MockDirectoryOperations files = new MockDirectoryOperations(fileNameFilter: /\.csv$/)

    /**
     * The project hands over its own dataSource in place of importing DataSourceModule; the mock
     * files and the loading table settings feed the schema and file workflows.
     */
    Closure project = {
        projectName = "people"
        dataSource = database
        importModule(CamelContextModule)
        importModule(MapperModule)
        importModule(ValidatorModule)
        directoryOperations = files
        loadingTable = "people_loading"
        listToMapMapping = [first_name: 0, last_name: 1]
    }

    @Before
    void forgetVariablesOfOtherTests() {
        ExtendableFactory.instance().properties.clear()
    }

    @Test
    void schemaUpdateCreatesTheLoadingTableOnce() {
        WorkflowRunner.createWorkflow(SchemaUpdateModule, project).run()
        sql.execute("insert into people_loading (first_name, last_name) values ('Ada', 'Lovelace')")
        // The second run must leave the table and its row alone, since the table is only created
        // when it is absent.
        WorkflowRunner.createWorkflow(SchemaUpdateModule, project).run()
        // The row keys are upper case because H2 stores unquoted column names that way.
        assert sql.rows("select first_name, last_name from people_loading") == [[FIRST_NAME: "Ada", LAST_NAME: "Lovelace"]]
    }

    @Test
    void fileToLoadingTableLoadsGoodLinesAndRecordsBadOnes() {
        files.addFile("people.csv", "Ada,Lovelace\n,\nAlan,Turing")
        // The .csv name filter keeps this file out of the load.
        files.addFile("notes.txt", "not,loaded")
        WorkflowRunner.createWorkflow(SchemaUpdateModule, project).run()
        WorkflowRunner.createWorkflow(FileToLoadingTableModule, project).run()

        assert sql.rows("select * from people_loading order by first_name")*.first_name == ["Ada", "Alan"]
        def errors = sql.rows("select * from validation_error")
        assert errors.size() == 1
        assert errors[0].scope == "people"
        assert errors[0].file_name == "people.csv"
        // Line numbers start at 1, so the rejected middle line is recorded as 2.
        assert errors[0].line_number == 2
    }

    @Test
    void normalizationFillsEachTargetTableFromTheLoadingTable() {
        sql.execute("create table people_loading (first_name varchar, last_name varchar)")
        sql.execute("insert into people_loading values ('Ada', 'Lovelace'), ('Alan', 'Turing')")
        sql.execute("create table first_names (first_name varchar)")
        sql.execute("create table names (last_name varchar, first_name varchar)")
        // The added closure runs after the project closure, declares a normalize step and makes it
        // the whole pipeline.
        WorkflowRunner.createWorkflow(project >> {
            normalize(LoadingTableToNormalizedTablesWorkflow)
            // Each key names a target table and its list names the loading-table columns to copy
            // into it.
            normalizationConfiguration = [first_names: ["first_name"], names: ["last_name", "first_name"]]
            pipeline = [normalize]
        }).run()

        assert sql.rows("select * from first_names order by 1")*.first_name == ["Ada", "Alan"]
        assert sql.rows("select * from names order by 1") == [[LAST_NAME: "Lovelace", FIRST_NAME: "Ada"], [LAST_NAME: "Turing", FIRST_NAME: "Alan"]]
    }

    @Test
    void normalizationNeedsADataSourceAndALoadingTable() {
        def noDataSource = new LoadingTableToNormalizedTablesWorkflow(loadingTable: "people_loading", normalizationConfiguration: [:])
        def noLoadingTable = new LoadingTableToNormalizedTablesWorkflow(dataSource: database, projectName: "people", normalizationConfiguration: [:])
        [(noDataSource): LoadingTableToNormalizedTablesWorkflow.DATASOURCE_IS_REQUIRED,
         (noLoadingTable): LoadingTableToNormalizedTablesWorkflow.PROJECT_NAME_IS_REQUIRED_TO_GET_LOADING_TABLE_NAME].each { workflow, message ->
            try {
                workflow.run()
                // This AssertionError is caught by the catch below, but its message does not start
                // with the expected text, so the test still fails.
                assert false: "no error"
            } catch (AssertionError error) {
                assert error.message.startsWith(message)
            }
        }
        // Pins the wording of the message as well as the constant used above.
        assert LoadingTableToNormalizedTablesWorkflow.DATASOURCE_IS_REQUIRED.startsWith("Datasource cannot be null")
    }
}
