/*
 * Runs a named pipeline built by a ConfigBuilder as a Groovy Script. The static factories create a
 * runner and pass a closure to the builder's configure. On run, getPipeline loads the modules
 * once, fetches the pipeline named by pipelineName, caches it, and calls run on each element in
 * list order.
 */
package norvelor.workflows

import norvelor.workflows.builder.ConfigBuilder
import norvelor.workflows.builder.NorvelorBeanBuilder

class WorkflowRunner extends Script{

    String pipelineName = "pipeline"

    List modules

    ConfigBuilder configBuilder = new NorvelorBeanBuilder()

    private boolean hasConfigured = false

    List pipeline

    def run() {
        getPipeline().each { it.run() }
    }

    synchronized void configure() {
        // The synchronized flag stops the modules from being loaded twice when calls overlap.
        if (!hasConfigured) {
            configBuilder.load(modules)
            hasConfigured = true
        }
    }

    // loads the modules once and caches the named pipeline
    List getPipeline() {
        // An empty list is falsy in Groovy, so an empty cached pipeline is fetched again on each
        // call.
        if (pipeline) return pipeline
        configure()
        return pipeline = configBuilder.getPipeline(pipelineName)
    }

    static WorkflowRunner configure(Closure closure) {
        def result = new WorkflowRunner()
        result.configBuilder.configure(closure)
        result
    }

    static WorkflowRunner createWorkflow(Closure closure) {
        // A null module skips importModule, leaving only the closure.
        WorkflowRunner.createWorkflow(null, closure)
    }

    static WorkflowRunner createWorkflow(Class<Script> module, Closure closure) {
        def result = new WorkflowRunner()
        result.configBuilder.configure {
            if (module != null) {
                importModule(module)
            }
            // The closure runs after any module import, inside the builder's configure call and
            // against the same script, so it can import modules and declare beans too.
            closure.delegate = delegate
            closure.resolveStrategy = Closure.DELEGATE_FIRST
            closure()
        }
        result
    }
}
