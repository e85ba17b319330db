/*
 * Script binding that resolves variable names against an ExtendableFactory and the builder's
 * Spring configuration, raising MissingPropertyException for unknown names. The variable map is
 * rebuilt from bean names through getVariable, and writes go to the factory through
 * NorvelorBeanBuilder.
 */
package norvelor.workflows.builder

class SpringBinding extends Binding {

    public static final String APPLICATION_CONTEXT = "applicationContext"

    NorvelorBeanBuilder builder
    Map variables

    // the variables are only cached once the spring context has been built
    @Override
    Map getVariables() {
        // Groovy truth treats an empty map as false, so an empty cached map is rebuilt on each
        // call.
        if(builder.contextHasBeenBuilt && variables) return variables
        else if(builder.contextHasBeenBuilt) {
            variables = threadSafeGetVariables()
            return variables
        } else {
            return threadSafeGetVariables()
        }
    }

    private synchronized Map threadSafeGetVariables() {
        def beanNames = builder.springConfig.getBeanNames()
        def result = [:]
        beanNames.each {
            result.put(it, getVariable(it))
        }
        return result
    }

    @Override
    Object getVariable(String name) {
        if(APPLICATION_CONTEXT == name) {
            return builder.springConfig.unrefreshedApplicationContext
        }

        def factory = ExtendableFactory.instance()
        def springConfig = builder.springConfig

        // Factory properties win over bean definitions sharing a name; beans come back as
        // WrappedValue holding the unrefreshed context and name, not an instance.
        if(factory.properties.containsKey(name)) {
            return factory.value(name)
        } else if (springConfig.containsBean(name)) {
            def applicationContext = springConfig.unrefreshedApplicationContext
            return new WrappedValue(applicationContext: applicationContext, name: name)
        } else throw new MissingPropertyException(name, SpringBinding)
    }

    @Override
    void setVariable(String name, value) {
        NorvelorBeanBuilder.setVariableInExtendableFactory(name, value, builder.springConfig)
    }


}
