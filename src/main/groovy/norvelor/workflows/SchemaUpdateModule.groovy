/*
 * Calls schemaUpdate with SchemaUpdateWorkflow, then sets pipeline to a list holding only
 * schemaUpdate.
 */
package norvelor.workflows

schemaUpdate(SchemaUpdateWorkflow)
this.pipeline = [schemaUpdate]
