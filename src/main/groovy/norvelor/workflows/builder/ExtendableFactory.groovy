/*
 * Keeps one lazily created shared map: assigning an unknown property stores it under its name, and
 * value reads it back, null if unset.
 */
package norvelor.workflows.builder

class ExtendableFactory {
    Object properties = [:]
    private static ExtendableFactory instance

    private ExtendableFactory() {
    }

    /**
     * Lazily creates the shared factory
     */
    static ExtendableFactory instance() {
        if (instance) {
            return instance
        }
        return instance = new ExtendableFactory()
    }

    def value(String name){
        return properties[name]
    }

    def propertyMissing(String name, Object value) {
        properties[name] = value
        value
    }
}
