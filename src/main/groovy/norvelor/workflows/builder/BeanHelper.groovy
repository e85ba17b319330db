/*
 * Runs a bean-definition closure with this helper as its only delegate, so bare names and
 * assignments inside it are handled here. Reading an unknown name returns the bean from the
 * builder's built context, or the definition already in springConfig, or, failing both, a
 * definition read back after NorvelorBeanBuilder.setVariableInExtendableFactory is given that
 * name. Assigning an unknown name sets that property on beanConfig.
 */
package norvelor.workflows.builder

import groovy.util.logging.Slf4j
import org.codehaus.groovy.grails.commons.spring.BeanConfiguration
import org.codehaus.groovy.grails.commons.spring.RuntimeSpringConfiguration

/**
 * This class adds a context to the bean building so that references can be made
 * to have a new def within saying "def x =" then within the closure calling "x"
 * and having the bean returned. Basically defs in the closure are added as beans
 * to the bean context.
 */
@Slf4j
class BeanHelper {
    NorvelorBeanBuilder builder
    RuntimeSpringConfiguration springConfig
    BeanConfiguration beanConfig
    boolean autoConfig = true

    void run(Closure closure) {
        // DELEGATE_ONLY keeps names from resolving against the closure's owner, so unknown names
        // reach the propertyMissing methods here.
        closure.resolveStrategy = Closure.DELEGATE_ONLY
        closure.delegate = this
        closure.call()
        if (autoConfig) {
            beanConfig.setAutowire(BeanConfiguration.AUTOWIRE_BY_NAME)
        }
    }

    def propertyMissing(String name) {
        def value = null
        //this has already been built, find the value from the existing context
        if (builder.contextHasBeenBuilt) {
            value = builder.currentContext.getBean(name)
        } else if (springConfig.containsBean(name)) {
            //This happens when called twice in the same bean context, just find the value
            //in the context
            value = springConfig.getBeanConfig(name).beanDefinition
        } else {
            //Here you see the "def" magic.  Basically this is so that for the following code
            //def a = "foo"
            //when you call "a" later in the code it will replace itself with a beanRef("a")
            NorvelorBeanBuilder.setVariableInExtendableFactory(name, null, springConfig)
            value = springConfig.getBeanConfig(name).beanDefinition
        }

        return value
    }

    def propertyMissing(String name, Object value) {
        // So `name = value` inside the closure sets a property on the bean being configured.
        return beanConfig.setPropertyValue(name, value)
    }

}
