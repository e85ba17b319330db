/*
 * Category that gives a script dataSource(user:, password:, url:), returning a DataSource that
 * connects to that url through the JDBC driver manager.
 */
package norvelor.plugins.datasource

import javax.sql.DataSource
import org.springframework.jdbc.datasource.DriverManagerDataSource

class DataSourcePlugin {

    static DataSource dataSource(Object self, Map settings) {
        new DriverManagerDataSource(settings.url as String, settings.user as String, settings.password as String)
    }
}
