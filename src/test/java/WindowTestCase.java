import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.security.Permission;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;

import static org.junit.Assert.fail;

/**
 * Starts the program as its main() does, and finds its windows and components by their text.
 */
public abstract class WindowTestCase {

    protected MainWindow window;

    protected void start(String... args) throws Exception {
        // main() may return before the window shows, so the window is polled for.
        MainWindow.main(args);
        window = waitFor(() -> {
            for (Frame frame : Frame.getFrames()) {
                // Frame.getFrames also lists disposed frames from earlier tests, hence the
                // isShowing check.
                if (frame instanceof MainWindow && frame.isShowing()) return (MainWindow) frame;
            }
            return null;
        });
    }

    @After
    public void disposeWindows() throws Exception {
        runOnEdt(() -> {
            // Dialogs and consoles are disposed too, so the next test starts from no open windows.
            for (Window w : Window.getWindows()) w.dispose();
        });
    }

    /** Runs on the event thread, where the program's listeners run. */
    protected static void runOnEdt(Runnable run) throws Exception {
        SwingUtilities.invokeAndWait(run);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T onEdt(Callable<T> call) throws Exception {
        // A one-element array, because the lambda can't assign a local variable.
        Object[] result = new Object[1];
        runOnEdt(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                // Checked exceptions are wrapped; invokeAndWait then throws them as
                // InvocationTargetException.
                throw new RuntimeException(e);
            }
        });
        return (T) result[0];
    }

    /** Polls the call for up to ten seconds until it gives neither null nor false. */
    protected static <T> T waitFor(Callable<T> call) throws Exception {
        // 200 tries × 50 ms gives the ten seconds; each call runs on the event thread.
        for (int i = 0; i < 200; i++) {
            T value = onEdt(call);
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(50);
        }
        // fail throws, so the null is never returned.
        fail("timed out waiting");
        return null;
    }

    /** The first component of the type below root whose text is text, or any text for null. */
    protected static <T extends Component> T find(Container root, Class<T> type, String text) {
        // Depth-first; the root itself is never matched.
        for (Component c : root.getComponents()) {
            String own = c instanceof AbstractButton ? ((AbstractButton) c).getText()
                    : c instanceof JLabel ? ((JLabel) c).getText() : null;
            if (type.isInstance(c) && (text == null || text.equals(own))) return type.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static void click(Container root, String text) throws Exception {
        // A missing button fails at once with a NullPointerException, as the method reference is
        // bound when evaluated.
        runOnEdt(find(root, AbstractButton.class, text)::doClick);
    }

    /** Clicks a button that opens a modal dialog, and returns the dialog once it shows. */
    protected static JDialog clickForDialog(Container root, String text, String title) throws Exception {
        // invokeLater, because doClick on a button that opens a modal dialog returns only when the
        // dialog closes.
        SwingUtilities.invokeLater(find(root, AbstractButton.class, text)::doClick);
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
            }
            return null;
        });
    }

    /** Clicks the middle of the component with the mouse, as a user would. */
    protected static void clickOnScreen(Component target) throws Exception {
        Point middle = onEdt(() -> {
            Point p = target.getLocationOnScreen();
            p.translate(target.getWidth() / 2, target.getHeight() / 2);
            return p;
        });
        // Real mouse events, so focus and window order change as for a user.
        Robot robot = new Robot();
        robot.mouseMove(middle.x, middle.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Returns once the events from the press and release have been processed.
        robot.waitForIdle();
    }

    protected static void press(Component target, int keyCode) throws Exception {
        // Only KEY_PRESSED is sent, straight to the target, whether or not it has focus; no
        // KEY_TYPED or KEY_RELEASED follows.
        runOnEdt(() -> target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED)));
    }

    protected static void close(Window target) throws Exception {
        // WINDOW_CLOSING runs the window's close handling as the title-bar close box does.
        runOnEdt(() -> target.dispatchEvent(new WindowEvent(target, WindowEvent.WINDOW_CLOSING)));
    }

    /** The console of the newest main window. */
    protected static ConsoleWindow consoleWindow() {
        ConsoleWindow newest = null;
        for (Window w : Window.getWindows()) {
            // Disposed consoles of earlier tests stay listed; the last one listed is taken.
            if (w instanceof ConsoleWindow) newest = (ConsoleWindow) w;
        }
        return newest;
    }

    protected static String console() throws Exception {
        return onEdt(() -> find(consoleWindow(), JTextArea.class, null).getText());
    }

    /** Closes the main window and returns the status it exits with, or null when it stays. */
    protected Integer closeAndCatchExit() throws Exception {
        Integer[] status = new Integer[1];
        System.setSecurityManager(new SecurityManager() {
            // Permits everything else, including the reset to null below.
            public void checkPermission(Permission permission) {
            }

            public void checkExit(int code) {
                // The exception stops System.exit, so the JVM running the tests stays up after the
                // status is recorded.
                status[0] = code;
                throw new SecurityException("exit caught by the test");
            }
        });
        try {
            close(window);
        } finally {
            System.setSecurityManager(null);
        }
        return status[0];
    }
}
