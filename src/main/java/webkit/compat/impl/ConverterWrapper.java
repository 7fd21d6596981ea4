/*
 * Holds the boundary converter that the compat Impl classes use, through CompatHolder, to turn
 * boundary handlers into framework WebView objects and back.
 */
package webkit.compat.impl;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public class ConverterWrapper {
    public final WebkitToCompatConverterBoundaryInterface boundaryConverter;

    public ConverterWrapper(WebkitToCompatConverterBoundaryInterface webkitToCompatConverterBoundaryInterface) {
        this.boundaryConverter = webkitToCompatConverterBoundaryInterface;
    }
}
