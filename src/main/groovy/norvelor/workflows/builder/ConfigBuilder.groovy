package norvelor.workflows.builder

/**
 * The interface for reading/loading configuration files
 */
public interface ConfigBuilder {
    /**
     * The main load method.  Basically this is just a list of Strings each indicating a configuration file
     * to load.
     * @param list, A list of file locations
     */
    void load(List list)

    /**
     * Also allows for configuration to be set via closures created
     * @param list, a list of configuration objects, normally Strings of classes or closures which define
     * the configuration
     */
    void load(Object list)

    /**
     * The main method to be used on configuration objects.
     * @param name
     * @return a list of configuration objects
     */
    List getPipeline(String name)
    /**
     *
     * @param name of the bean
     * @return the bean object
     */
    Object getBean(String name)

    /**
     * @param name of the bean
     * @param typeHint
     * @return a bean of type T
     */
    public <T> T getBean(String name, Class<T> typeHint)

    /**
     * configure is used to configure an already configured object (like a console)
     * @param closure
     */
    void configure(Closure closure)
}
