package support.kit.base.files.walk.visitor;

import java.io.File;
import java.io.IOException;

/**
 * Deletes each file and folder a walk visits (folders after their contents).
 */
public class DeleteFileVisitor {

    public void visit(File file) throws IOException {
        // A file already gone is not an error. A folder must be empty by the time it is visited.
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }
}
