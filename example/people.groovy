// Loads example/in/people.csv into the loading table of project "people", moves the rows into the
// table PERSON, and prints the loading, target and validation error tables.
import groovy.sql.Sql
import norvelor.workflows.*
import norvelor.workflows.operations.impl.SystemDirectoryOperations

// start from an empty database on every run
new File("target/people.mv.db").delete()

def configuration = {
    projectName = "people"
    importModule(PropertiesModule)
    importModule(DataSourceModule)
    importModule(CamelContextModule)
    importModule(MapperModule)
    importModule(ValidatorModule)
    directoryOperations = new SystemDirectoryOperations(directory: "example/in", fileNameFilter: /\.csv$/)
    loadingTable = "people_loading"
    listToMapMapping = [first_name: 0, last_name: 1, city: 2]
}

WorkflowRunner.createWorkflow(SchemaUpdateModule, configuration).run()
def loading = WorkflowRunner.createWorkflow(FileToLoadingTableModule, configuration)
loading.run()

Sql sql = new Sql(loading.configBuilder.getBean("dataSource"))
sql.execute("create table if not exists person (first_name varchar, last_name varchar)")

// this project's own pipeline: copy the names into the table PERSON
WorkflowRunner.createWorkflow(configuration >> {
    normalization(LoadingTableToNormalizedTablesWorkflow)
    normalizationConfiguration = [person: ["first_name", "last_name"]]
    pipeline = [normalization]
}).run()

["people_loading", "person", "validation_error"].each { table ->
    println "== $table"
    sql.eachRow("select * from $table" as String) { println it.toRowResult() }
}
