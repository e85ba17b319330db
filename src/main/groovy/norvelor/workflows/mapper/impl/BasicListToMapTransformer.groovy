/*
 * Turns the list in an exchange's body into a map: parser gives each key of the map the position
 * in the list that its value takes. A key whose position lies past the end of the list is left out.
 */
package norvelor.workflows.mapper.impl

import org.apache.camel.Exchange

class BasicListToMapTransformer {

    Map<String, Object> parser

    Map transform(Exchange exchange) {
        List values = exchange.in.getBody(List)
        Map result = [:]
        parser.each { String key, position ->
            if ((position as int) < values.size()) {
                result[key] = values[position as int]
            }
        }
        return result
    }
}
