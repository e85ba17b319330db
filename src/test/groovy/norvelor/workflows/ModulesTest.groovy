/*
 * Checks that each module imported through NorvelorBeanBuilder.configure yields the beans later
 * steps use: PropertiesModule loads the project settings, DataSourceModule turns them into a
 * DataSource or builds separate embedded ones, CamelContextModule starts a context over the Spring
 * beans, and MapperModule and ValidatorModule expose closures that take an exchange.
 * ExtendableFactory keeps variables in one shared instance, so it is emptied before each test to
 * stop values set by one configure call from showing up in the next.
 */
package norvelor.workflows

import groovy.sql.Sql
import javax.sql.DataSource
import norvelor.workflows.builder.ExtendableFactory
import norvelor.workflows.builder.NorvelorBeanBuilder
import org.apache.camel.Exchange
import org.apache.camel.impl.DefaultExchange
import org.junit.Before
import org.junit.Test

class ModulesTest {

    NorvelorBeanBuilder builder = new NorvelorBeanBuilder()

    @Before
    void forgetVariablesOfOtherTests() {
        // Without this, a projectName or listToMapMapping set by an earlier test would still be
        // visible here.
        ExtendableFactory.instance().properties.clear()
    }

    @Test
    void propertiesModuleLoadsTheProjectConfigForDataSourceModule() {
        // A separate builder imports PropertiesModule with no projectName set, so the test also
        // fails if that import throws on its own.
        new NorvelorBeanBuilder().configure { importModule(PropertiesModule) }

        builder.configure {
            projectName = "sample"
            importModule(PropertiesModule)
            importModule(DataSourceModule)
        }
        // The sample bean carries the sample block of sampleConfig.groovy from the test resources.
        assert builder.getBean("sample").dataSource.user == "sa"
        DataSource dataSource = builder.getBean("dataSource")
        // The url equals the one in that file, which shows that DataSourceModule built its
        // DataSource from the project's settings.
        assert dataSource.url == "jdbc:h2:mem:sample"
        // Running a query proves that the settings open a working connection.
        assert new Sql(dataSource).firstRow("select 1 as one").one == 1
    }

    @Test
    void dataSourceModuleCreatesEmbeddedDataSources() {
        builder.configure {
            importModule(DataSourceModule)
            dataSource = createEmbeddedDataSource()
            // Two calls give two distinct empty databases, because DataSourceUtils asks H2 for a
            // unique name each time.
            otherDataSource = createEmbeddedDataSource()
        }
        Sql sql = new Sql(builder.getBean("dataSource", DataSource))
        sql.execute("create table t (x int)")
        assert sql.firstRow("select count(*) as n from t").n == 0
        // The table made in the first database must not exist in the second; H2 keeps unquoted
        // names in upper case, hence 'T', and a count of 0 makes the assertion pass.
        assert !new Sql(builder.getBean("otherDataSource", DataSource)).firstRow(
                "select count(*) as n from information_schema.tables where table_name = 'T'").n
    }

    @Test
    void camelContextModuleStartsAContextOverTheSpringBeans() {
        builder.configure {
            importModule(CamelContextModule)
            greeting = "hello"
        }
        def camelContext = builder.getBean("camelContext")
        assert camelContext.status.started
        // The plain Spring bean greeting is found through Camel's registry.
        assert camelContext.registry.lookupByName("greeting") == "hello"
    }

    @Test
    void mapperModuleMapsTheExchangeListByPosition() {
        builder.configure {
            importModule(MapperModule)
            listToMapMapping = [last: 1, first: 0]
        }
        Closure transform = builder.getBean("transformListToMap")
        assert transform(exchange(["Ada", "Lovelace"])) == [last: "Lovelace", first: "Ada"]
        // last points at position 1, which lies past the end of a one-element list, so only first
        // is kept.
        assert transform(exchange(["Alan"])) == [first: "Alan"]
    }

    @Test
    void validatorModuleAcceptsSqlRecordsAndRecordsTheRejectedOnes() {
        builder.configure {
            importModule(DataSourceModule)
            dataSource = createEmbeddedDataSource()
            projectName = "sample"
            importModule(ValidatorModule)
        }
        Closure validate = builder.getBean("validateMap")
        // An accepted record makes the closure return a true value and writes no error row.
        assert validate(exchange([first_name: "Ada"]))
        // The space in the key fails the identifier check, and the rejected record goes into
        // validation_error together with its file name and line number.
        assert !validate(exchange(["first name": "Ada"], "a.csv", 3))
        // An empty map fails on the check that a record has at least one key.
        assert !validate(exchange([:], "a.csv", 4))

        def rows = new Sql(builder.getBean("dataSource", DataSource)).rows("select * from validation_error order by line_number")
        assert rows*.scope == ["sample", "sample"]
        assert rows*.file_name == ["a.csv", "a.csv"]
        assert rows[0].error_message.contains("[first name]")
        // The record column holds the map's Groovy toString form.
        assert rows[0].record == "[first name:Ada]"
        assert rows[1].line_number == 4
    }

    /**
     * Sets the file name and line number headers that the error handler reads; both may be null.
     */
    private static Exchange exchange(Object body, String fileName = null, Integer lineNumber = null) {
        Exchange exchange = new DefaultExchange(new org.apache.camel.impl.DefaultCamelContext())
        exchange.in.body = body
        exchange.in.setHeader(Message.NORVELOR_FILE_NAME, fileName)
        exchange.in.setHeader(Message.NORVELOR_LINE_NUMBER, lineNumber)
        return exchange
    }
}
