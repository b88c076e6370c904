package badger;

import java.awt.Window;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class BadgerApp extends SingleFrameApplication {

    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup() {
        show(new BadgerView(this));
    }

    /**
     * Leaves the window as it is; no additional configuration is applied.
     */
    @Override
    protected void configureWindow(Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     *
     * @return the instance of BadgerApp
     */
    public static BadgerApp getApplication() {
        return Application.getInstance(BadgerApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        // launch creates the application on the Swing event thread and then calls startup.
        launch(BadgerApp.class, args);
    }
}
