package camera.log;

import brilanix.log.Logger2;

/**
 * The camera layer's log under the name the device operators call; it is Logger2.
 */
public class Logger extends Logger2 {
}
