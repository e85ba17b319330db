/*
 * Groovy bean-definition script that wraps the Spring application context in a Camel registry and
 * declares a camelContext bean built with that registry and started on creation.
 */
package norvelor.workflows

import norvelor.camel.context.NorvelorCamelContext
import org.apache.camel.spring.spi.ApplicationContextRegistry

registry = new ApplicationContextRegistry(applicationContext)

camelContext(NorvelorCamelContext, registry) {
    beanConfig.initMethod = "start"
}
