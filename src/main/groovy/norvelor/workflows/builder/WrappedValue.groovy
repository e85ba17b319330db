/*
 * Stands for the bean called name in applicationContext: method calls and property reads on it
 * go to that bean, fetched when they are made, so it can be handed out before the context is
 * refreshed.
 */
package norvelor.workflows.builder

import org.springframework.context.ApplicationContext

class WrappedValue {
    ApplicationContext applicationContext
    String name

    def methodMissing(String method, Object args) {
        applicationContext.getBean(name).invokeMethod(method, args)
    }

    def propertyMissing(String property) {
        applicationContext.getBean(name)."$property"
    }
}
