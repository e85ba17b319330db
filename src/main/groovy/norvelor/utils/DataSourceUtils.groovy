/*
 * Creates embedded databases: each call gives a new, empty in-memory H2 database.
 */
package norvelor.utils

import javax.sql.DataSource
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseBuilder
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseType

class DataSourceUtils {

    static DataSource embeddedDataSource() {
        new EmbeddedDatabaseBuilder().setType(EmbeddedDatabaseType.H2).generateUniqueName(true).build()
    }
}
