/*
 * Runs a closure as a script, resolving names against the script first.
 */
package norvelor.workflows.builder

class WrappedClosure extends Script {
    Closure closure

    def run() {
        closure.setDelegate(this)
        closure.setResolveStrategy(Closure.DELEGATE_FIRST)
        return closure.call()
    }

}
