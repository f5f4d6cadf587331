/*
 * Holds the shared folder name for logs and the logging tag.
 */
package oximeter.ramLabs.namespace;

public class Consts {
    public static final String FOLDER = "Oximeter";
    public static final String LOG_TAG = "oximeter.ramLabs.namespace";
}
