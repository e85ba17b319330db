/*
 * A Camel context that looks its beans up in the given registry.
 */
package norvelor.camel.context

import org.apache.camel.impl.DefaultCamelContext
import org.apache.camel.spi.Registry

class NorvelorCamelContext extends DefaultCamelContext {

    NorvelorCamelContext(Registry registry) {
        super(registry)
    }
}
