package norvelor.workflows.builder

import norvelor.utils.ClassUtils
import org.codehaus.groovy.grails.commons.spring.BeanConfiguration
import org.codehaus.groovy.grails.commons.spring.DefaultRuntimeSpringConfiguration
import org.codehaus.groovy.grails.commons.spring.RuntimeSpringConfiguration
import org.springframework.context.ApplicationContext
import org.springframework.core.io.Resource
import org.springframework.core.io.support.PathMatchingResourcePatternResolver

/**
 * Collects bean definitions from Groovy scripts, closures, resource patterns or script classes
 * into one Spring configuration, and builds an application context from it the first time a bean
 * is requested.
 */
class NorvelorBeanBuilder implements ConfigBuilder {

    public static final String NORVELOR_EXTENDABLE_FACTORY = "norvelorExtendableFactory"
    protected static final String TYPE_MUST_BE_SPECIFIED = "at very least type must be specified in a bean declaration"
    protected static final String TYPE_MUST_NOT_BE_NULL_AND_MUST_BE_A_CLASS = "the type in a bean declaration must not be null and must be a class"
    /**
     * Definitions from every loaded script accumulate in this one configuration, so later scripts
     * can refer to beans declared by earlier ones.
     */
    RuntimeSpringConfiguration springConfig = new DefaultRuntimeSpringConfiguration(beanFactory: new NorvelorBeanFactory())
    ApplicationContext currentContext
    boolean contextHasBeenBuilt = false
    ClassLoader classLoader = ClassUtils.defaultClassLoader

    /**
     * Installed as the script's methodMissing, so a call such as foo(String, "a") declares bean
     * foo: args[0] is the type, the arguments in between are constructor arguments, and a trailing
     * closure configures the bean.
     */
    private Closure processBeans = { String name, Object args ->
        def type = validateType(args)
        def constructorArgs = []
        def closure = null
        def hasConstructorArgumentsAndOrClosure = args.size() > 1
        if (hasConstructorArgumentsAndOrClosure) {
            (constructorArgs, closure) = createBeanConfigArgs(args, constructorArgs, closure)
        }
        addBeanConfigToSpringConfig(name, type, constructorArgs, closure)
    }

    protected Closure importBeans = { List items ->
        loadBeans(items)
    }

    protected Closure importModule = { Class<Script> script ->
        loadBeans(script)
    }

    private Object addBeanConfigToSpringConfig(String name, Class type, List constructorArgs, closure) {
        def beanConfig = springConfig.addSingletonBean(name, type, constructorArgs)
        // Without a closure the bean is autowired by name; with one, BeanHelper runs the closure
        // against the new definition.
        return closure ?
            new BeanHelper(springConfig: springConfig, beanConfig: beanConfig, builder: this).run(closure) :
            (beanConfig.autowire = BeanConfiguration.AUTOWIRE_BY_NAME)
    }

    private List createBeanConfigArgs(Object args, List constructorArgs, closure) {
        // Only the last argument is checked for a closure, so a closure placed earlier is treated
        // as a constructor argument.
        def hasClosure = args[args.size() - 1] instanceof Closure
        if (hasClosure) {
            (constructorArgs, closure) = processWithPropertyProcessing(args, constructorArgs, closure)
        } else {
            constructorArgs = processWithoutPropertyProcessing(args, constructorArgs)
        }
        return [constructorArgs, closure]
    }

    NorvelorBeanBuilder loadBeans(Closure closure) {
        loadBeans(new WrappedClosure(closure: closure))
        return this
    }

    NorvelorBeanBuilder loadBeans(List beanFiles) {
        // Each item is dispatched by its runtime type, so one list may mix pattern strings,
        // resources, scripts and script classes.
        beanFiles.each { loadBeans(it) }

        return this
    }

    NorvelorBeanBuilder loadBeans(String file) {
        // A pattern may match several files; each match is parsed and run as its own script.
        loadBeans(new PathMatchingResourcePatternResolver().getResources(file))
        return this
    }

    NorvelorBeanBuilder loadBeans(Resource... resources) {
        for (Resource resource in resources) {
            // A new shell is made for each resource, using the builder's class loader when one is
            // set.
            GroovyShell shell = classLoader ? new GroovyShell(classLoader) : new GroovyShell()
            def script = shell.parse(new InputStreamReader(resource.inputStream), resource.filename)
            loadBeans(script)
        }
        return this
    }

    NorvelorBeanBuilder loadBeans(Class<Script> script) {
        loadBeans(script.newInstance())
        return this
    }

    NorvelorBeanBuilder loadBeans(Script script) {
        // The factory is defined with its static "instance" method; setVariableInExtendableFactory
        // points beans at it by this name.
        def factoryBeanConfig = springConfig.addSingletonBean(NORVELOR_EXTENDABLE_FACTORY, ExtendableFactory, [])
        factoryBeanConfig.factoryMethod = "instance"
        script.binding = new SpringBinding(builder: this)
        // calls to undeclared methods in the script declare beans
        script.metaClass.methodMissing = processBeans
        script.metaClass.importBeans = importBeans
        script.metaClass.importModule = importModule
        script.run()
        return this
    }

    private List<Object> processWithoutPropertyProcessing(Object args, List constructorArgs) {
        int size = args.size()
        // Example: [Type, 1, 2] gives range 1..<3 and constructor args [1, 2]; [Type, 1] gives
        // [1].
        if (size > 2) {
            Range range = 1..<size
            constructorArgs = (args as List)[range]
        } else {
            constructorArgs = [args[1]]
        }
        return constructorArgs
    }

    private List processWithPropertyProcessing(Object args, List constructorArgs, Object closure) {
        int closureIndex = args.size() - 1
        closure = args[closureIndex]
        // With only [Type, {closure}] nothing is added and the bean has no constructor arguments.
        if (args.size() > 2) {
            def range
            // Example: [Type, "a", {}] adds only args[1], giving ["a"]; [Type, "a", "b", {}] uses
            // 1..<3, giving ["a", "b"].
            if (closureIndex == 2) {
                range = 1
            } else {
                range = 1..<closureIndex
            }
            range.each {
                constructorArgs.add(args[it])
            }
        }
        return [constructorArgs, closure]
    }

    private Object validateType(Object args) {
        // Groovy truth makes an empty argument array fail here, as in a bare foo() call in a
        // script.
        assert args: TYPE_MUST_BE_SPECIFIED
        def type = args[0]
        assert type && (type instanceof Class): TYPE_MUST_NOT_BE_NULL_AND_MUST_BE_A_CLASS
        return type
    }

    ApplicationContext createApplicationContext() {
        springConfig.applicationContext
    }

    void load(List modules) {
        loadBeans(modules)
    }

    /**
     * Groovy picks the loadBeans overload from the runtime type; an argument matching none throws
     * MissingMethodException.
     */
    void load(Object workflow) {
        loadBeans(workflow)
    }

    /**
     * A pipeline is expected to be a bean whose type is List.
     */
    List getPipeline(String pipelineName) {
        getCurrentContext().getBean(pipelineName, List)
    }

    Object getBean(String name) {
        getCurrentContext().getBean(name)
    }

    public <T> T getBean(String name, Class<T> clazz) {
        return getCurrentContext().getBean(name, clazz)
    }

    void configure(Closure closure) {
        loadBeans(closure)
    }

    /**
     * The context is built once and cached; definitions added by later loadBeans calls do not
     * reach the returned context.
     */
    ApplicationContext getCurrentContext() {
        if (currentContext) {
            return currentContext
        }

        contextHasBeenBuilt = true
        return currentContext = createApplicationContext()
    }

    static void setVariableInExtendableFactory(String name, Object value, RuntimeSpringConfiguration springConfig) {
        // The list [name] is passed as the argument to the factory's "value" method; the bean's
        // type is the value's runtime class, so a null value throws here.
        def beanConfig = springConfig.addSingletonBean(name, value.getClass(), [name])
        ExtendableFactory.instance()."$name" = value
        beanConfig.factoryBean = NORVELOR_EXTENDABLE_FACTORY
        beanConfig.factoryMethod = "value"
    }
}
