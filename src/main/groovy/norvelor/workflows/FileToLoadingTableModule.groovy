/*
 * Wires FileToLoadingTableWorkflow into a pipeline as its only step.
 */
package norvelor.workflows

fileToLoadingTable(FileToLoadingTableWorkflow)
pipeline = [fileToLoadingTable]
