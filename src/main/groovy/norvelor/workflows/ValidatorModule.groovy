/*
 * Registers a map validator bean, a closure that validates Camel exchange bodies with it, and a
 * default error handler bean that the closure reports failures to.
 */
package norvelor.workflows

import groovy.transform.Field
import norvelor.workflows.validation.impl.FileIngestorValidationErrorHandler
import norvelor.workflows.validation.impl.HashSqlValidator
import org.apache.camel.Exchange
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@Field
private static final transient Logger log = LoggerFactory.getLogger(ValidatorModule)

boolean bindingContains(String name) {
    return binding.variables.containsKey(name)
}

log.info("creating the bean 'mapValidator' which is an instance of {}", HashSqlValidator)
mapValidator(HashSqlValidator)

log.info("creating the function 'mapSqlValidator' which validates records going to an sql database")
// Only AssertionError is caught and turned into a false result; any other exception from validate
// propagates out of the closure.
validateMap = { Exchange record ->
    try {
        mapValidator.validate(record.in.getBody(Map))
        return true
    } catch (AssertionError error) {
        log.warn("VALIDATION ERROR: {}", error.message)
        validationErrorHandler.handle(error, record)
        return false
    }
}

//defaults to a file ingestor validation error handler
validationErrorHandler(FileIngestorValidationErrorHandler) {
    // The error scope comes from the binding's projectName.
    validationErrorScope = projectName
    beanConfig.initMethod = "updateSchema"
}
