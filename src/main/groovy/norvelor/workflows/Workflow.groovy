/*
 * A step of a pipeline: WorkflowRunner calls run on each step in order.
 */
package norvelor.workflows

abstract class Workflow {

    abstract Object run()
}
