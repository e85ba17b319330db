/*
 * Holds a loading and a normalize DataSource for normalizeLoadingTable, which takes a
 * LinkedHashMap.
 */
package norvelor.workflows

import javax.sql.DataSource

class LoadingTableNormalizer{
    DataSource loadingDataSource
    DataSource normalizeDataSource

    void normalizeLoadingTable(LinkedHashMap hashMap){

    }

}
