/*
 * Builds a DataSource from script binding variables: the named variable must be a ConfigObject
 * whose dataSource entry is either a DataSource or a config holding user, password and url. At
 * load time a non-null projectName sets dataSource, and closures let later code build named or
 * embedded data sources.
 */
package norvelor.workflows

import groovy.transform.Field
import javax.sql.DataSource
import norvelor.plugins.datasource.DataSourcePlugin
import norvelor.utils.DataSourceUtils
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@Field
private static final transient Logger log = LoggerFactory.getLogger(DataSourceModule)

// Returns null when the name is unbound, is not a ConfigObject, lacks a dataSource key, or maps to
// neither type.
DataSource doCreateDataSource(String dataSourceName) {
    DataSource result = null
    if (log.isInfoEnabled()) {
        log.info("loading dataSource for $dataSourceName")
    }
    if (binding.variables.containsKey(dataSourceName)) {
        def variable = binding.getVariable(dataSourceName)
        if (variable instanceof ConfigObject && variable.containsKey("dataSource")) {
            def dataSourceConfig = variable.dataSource
            if (dataSourceConfig instanceof DataSource) {
                result = dataSourceConfig
                log.debug("found dataSource based on direct assignment")
            }

            if (dataSourceConfig instanceof ConfigObject) {
                // The category makes the plugin's dataSource method callable only inside this
                // block.
                use(DataSourcePlugin) {
                    result = dataSource(user: dataSourceConfig.user, password: dataSourceConfig.password, url: dataSourceConfig.url)
                }
                log.debug("found dataSource based on properties")
            }
        }
    }

    return result
}

// The containsKey check must come first, because reading an unbound projectName in a script throws
// MissingPropertyException.
if (binding.variables.containsKey("projectName") && projectName != null) {
    dataSource = doCreateDataSource(projectName)
}

//SETUP CLOSURES

createDataSource = { String name ->
    doCreateDataSource(name)
}

createEmbeddedDataSource = {
    DataSourceUtils.embeddedDataSource()
}
