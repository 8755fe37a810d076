/*
 * Runs the main window's serial jobs against a phone process that provides /dev/ttyUSB0: listing
 * the port, connecting, sending keys, disconnecting and exiting. The process is started once for
 * the class, and each test starts the window and connects through the connect() helper. The @After
 * method closes any open link, so the port is free for the next test. The console log is the main
 * evidence, since the tests match the commands and replies it records.
 */
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The serial jobs, against the phone stand-in on /dev/ttyUSB0. */
public class SerialLinkTest extends WindowTestCase {

    private static final String PORT = "/dev/ttyUSB0";
    private static Process phone;

    @BeforeClass
    public static void startPhone() throws Exception {
        phone = new ProcessBuilder("stubs/phone").inheritIO().start();
        // Waits up to 100 × 50 ms, five seconds, for the device path to appear; the loop ends
        // without failing if it never does.
        for (int i = 0; i < 100 && !new File(PORT).exists(); i++) {
            Thread.sleep(50);
        }
    }

    @AfterClass
    public static void stopPhone() {
        phone.destroy();
    }

    @After
    public void disconnect() throws Exception {
        // JUnit runs this before WindowTestCase's @After method, so the link is closed while the
        // window still exists.
        if (window != null && find(window, JButton.class, "Disconnect") != null) {
            click(window, "Disconnect");
        }
    }

    @Test
    public void portListHoldsThePhonesPort() throws Exception {
        start();
        assertTrue(onEdt(() -> ((DefaultComboBoxModel) portCombo().getModel()).getIndexOf(PORT) >= 0));
    }

    @Test
    public void connectOpensThePortAndInitializesThePhone() throws Exception {
        connect();
        String log = console();
        assertTrue(log, log.contains("Connecting to port: " + PORT + " ...\n\t baudrate: 19200\n... connected.\n"));
        // Connecting sends ati5 and then at+cmec=2, each followed by OK in the log, before
        // reporting ok.
        assertTrue(log, log.contains("ati5\r\nOK\r\n\nat+cmec=2\r\nOK\r\n\n... ok."));
        assertFalse(portCombo().isEnabled());
        assertFalse(find(window, JButton.class, "Settings").isEnabled());
    }

    @Test
    public void connectFailsWithoutAPortOrOnAnOpenPort() throws Exception {
        start();
        // Index -1 clears the selection, so Connect has no port to open.
        runOnEdt(() -> portCombo().setSelectedIndex(-1));
        click(window, "Connect");
        assertTrue(console().contains("Check that a valid comm. port is selected!"));

        com.fazecast.jSerialComm.SerialPort other = com.fazecast.jSerialComm.SerialPort.getCommPort(PORT);
        // The test opens the port itself first, so the program's own open is refused and the
        // Connect button stays.
        assertTrue(other.openPort());
        try {
            runOnEdt(() -> portCombo().setSelectedItem(PORT));
            click(window, "Connect");
            assertTrue(console().contains("The selected port (" + PORT + ") is already opened!"));
            assertNotNull(find(window, JButton.class, "Connect"));
        } finally {
            other.closePort();
        }
    }

    @Test
    public void mappedKeysGoToThePhoneOnlyWhileConnected() throws Exception {
        start();
        JTextArea hint = find(window, JTextArea.class, null);
        clickOnScreen(hint);
        // A real mouse click gives the hint area focus, and its text changes once keys are taken;
        // before connecting, a mapped key logs nothing.
        waitFor(() -> hint.getText().contains("Now, You can control your phone"));
        press(hint, KeyEvent.VK_NUMPAD5);
        assertFalse(console().contains("Key pressed"));

        connect();
        press(hint, KeyEvent.VK_NUMPAD5);
        // VK_A comes after NumPad-5, yet the log still ends with the at+ckpd=5 exchange, so VK_A
        // added nothing.
        press(hint, KeyEvent.VK_A);
        String log = console();
        assertTrue(log, log.endsWith("Key pressed: number key 5\nat+ckpd=5\r\nOK\r\n\n"));
    }

    @Test
    public void disconnectClosesThePortForTheNextConnect() throws Exception {
        connect();
        click(window, "Disconnect");
        assertTrue(console().endsWith("at+cmec=0\r\nOK\r\n\n... disconnected.\n"));
        assertTrue(portCombo().isEnabled());
        assertTrue(find(window, JButton.class, "Settings").isEnabled());
        click(window, "Connect");
        assertTrue(console().endsWith("... ok.\n"));
        assertNotNull(find(window, JButton.class, "Disconnect"));

        // With the phone gone the reset command fails, and the port is closed all the same.
        stopPhone();
        // Waiting for the process to end makes sure the phone is gone before Disconnect; the
        // finally block starts it again for the tests that follow.
        phone.waitFor();
        try {
            click(window, "Disconnect");
            assertTrue(console().endsWith("... disconnected.\n"));
            assertNotNull(find(window, JButton.class, "Connect"));
        } finally {
            startPhone();
        }
    }

    @Test
    public void closingWhileConnectedDisconnectsFirst() throws Exception {
        connect();
        // Closing the main window while connected exits with status 0, and the log ends with the
        // disconnect.
        assertEquals(Integer.valueOf(0), closeAndCatchExit());
        assertTrue(console().endsWith("... disconnected.\n"));
    }

    private void connect() throws Exception {
        // Each test runs on a new instance, so window starts null, and a test that already called
        // start() keeps its window.
        if (window == null) start();
        runOnEdt(() -> portCombo().setSelectedItem(PORT));
        click(window, "Connect");
        assertNotNull(find(window, JButton.class, "Disconnect"));
    }

    private JComboBox portCombo() {
        // The first JComboBox in the main window is the port list.
        return find(window, JComboBox.class, null);
    }
}
