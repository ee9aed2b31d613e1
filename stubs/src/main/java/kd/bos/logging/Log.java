package kd.bos.logging;

import java.util.logging.Logger;

/**
 * Stand-in of the platform's log: writes through java.util.logging.
 */
public class Log {

    private final Logger logger;

    Log(String name) {
        this.logger = Logger.getLogger(name);
    }

    public void info(String message) {
        logger.info(message);
    }
}
