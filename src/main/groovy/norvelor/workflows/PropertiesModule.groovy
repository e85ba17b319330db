/*
 * Loads "<projectName>Config" properties through PropertyPlugin when projectName is a String;
 * otherwise the script returns null.
 */
package norvelor.workflows

import norvelor.plugins.PropertyPlugin

if(binding.variables.containsKey("projectName") && projectName instanceof String) {
    return use(PropertyPlugin) {
        loadProperties(true, "${projectName}Config" as String)
    }
}
else {
    null
}
