/*
 * Turns a Camel exchange's list into a map, building the transformer from listToMapMapping on
 * first use because no transformer is bound yet.
 */
package norvelor.workflows

import org.apache.camel.Exchange
import norvelor.workflows.mapper.impl.BasicListToMapTransformer

createListToMapTransformer = {Map<String, Object> parser ->
    return new BasicListToMapTransformer(parser: parser)
}

transformListToMap = { Exchange exchange ->
    try {
        return listToMapTransformer.transform(exchange)
    } catch (MissingPropertyException e) {
        // no transformer bound yet, build one from the configured mapping
        listToMapTransformer = new BasicListToMapTransformer(parser: listToMapMapping)
        // The assignment above has no def, so the transformer stays in the script binding and
        // later calls reuse it.
        return listToMapTransformer.transform(exchange)
    }
}
