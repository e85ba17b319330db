/*
 * Lists remote files as FileHandler entries, sized by how many names getFileNames returns.
 */
package norvelor.workflows.operations

abstract class RemoteFiles extends AbstractList<FileHandler> {

    abstract List<String> getFileNames()

    @Override
    int size(){
        getFileNames().size()
    }

}
