/*
 * Category that gives a script loadProperties(setVariables, name): parses "<name>.groovy" with
 * ConfigSlurper, from the class path or else the working directory, and returns the ConfigObject.
 * With setVariables true each top-level entry also becomes a variable of the calling script.
 */
package norvelor.plugins

class PropertyPlugin {

    static ConfigObject loadProperties(Script self, boolean setVariables, String name) {
        String fileName = "${name}.groovy"
        URL url = Thread.currentThread().contextClassLoader.getResource(fileName) ?: new File(fileName).toURI().toURL()
        ConfigObject config = new ConfigSlurper().parse(url)
        if (setVariables) {
            config.each { key, value -> self.setProperty(key as String, value) }
        }
        return config
    }
}
