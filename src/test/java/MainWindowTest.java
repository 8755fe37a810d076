/*
 * Drives the main window through the jobs that need no serial port: startup, key editing, port
 * settings, the console toggle, help and exit. Each test calls start() to run main() and get the
 * showing window. It then clicks buttons, presses keys and reads components found by their text,
 * with each step run on the event thread. Row 8 of the 28-row key table, NumPad-5 for number key
 * 5, is the row the key tests work on.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The jobs that need no serial port, run through the window that main() opens. */
public class MainWindowTest extends WindowTestCase {

    @Test
    public void startsWithItsControlsAndKeepsTheDefaultLookAndFeel() throws Exception {
        String defaultLookAndFeel = UIManager.getLookAndFeel().getClass().getName();
        // An unknown look-and-feel class name is passed as the only argument, and the assertion
        // after it requires main() to keep the look and feel it already had.
        start("no.such.LookAndFeel");
        assertEquals(defaultLookAndFeel, UIManager.getLookAndFeel().getClass().getName());
        // Each button is matched by its exact text, so the spaces around the question mark matter.
        for (String text : new String[]{"Settings", "Connect", " ? ", "Edit key", "Show console >>>"}) {
            assertNotNull(text, find(window, JButton.class, text));
        }
        assertNotNull(find(window, JComboBox.class, null));
        assertTrue(find(window, JTextArea.class, null).getText().contains("Click here"));
        JTable table = keyTable();
        assertEquals("Assigned key", table.getColumnName(0));
        assertEquals("NumPad-5", table.getValueAt(8, 0));
        assertEquals("number key 5", table.getValueAt(8, 1));
    }

    @Test
    public void editKeyAssignsAPressedKey() throws Exception {
        start();
        JTable table = keyTable();

        // With no row selected, Edit key opens an Info message instead of the key setup dialog;
        // that message is disposed and row 8 selected in one event-thread step.
        JDialog info = clickForDialog(window, "Edit key", "Info");
        assertEquals("Select a key first!", find(info, JOptionPane.class, null).getMessage());
        runOnEdt(() -> {
            info.dispose();
            table.setRowSelectionInterval(8, 8);
        });

        JDialog setup = clickForDialog(window, "Edit key", "Key setup");
        assertNotNull(find(setup, JLabel.class, "number key 5"));
        JLabel assigned = find(setup, JLabel.class, "NumPad-5");
        JTextArea keyArea = find(setup, JTextArea.class, null);
        // A pressed key shows at once in the assigned label; NumPad-4 turns it red and F6 turns it
        // green, so the colour depends on which key is pressed.
        press(keyArea, KeyEvent.VK_NUMPAD4);
        assertEquals("NumPad-4", assigned.getText());
        assertEquals(new Color(255, 0, 0), assigned.getForeground());
        press(keyArea, KeyEvent.VK_F6);
        assertEquals(new Color(0, 255, 0), assigned.getForeground());
        click(setup, "Reset default");
        assertEquals("NumPad-5", assigned.getText());
        press(keyArea, KeyEvent.VK_F5);
        click(setup, "Apply");
        clickOnScreen(find(window, JTextArea.class, null));
        // The table is polled for up to ten seconds, not read once, until row 8 reads F5 after
        // Apply and the click back on the main window.
        waitFor(() -> "F5".equals(table.getValueAt(8, 0)));

        // Cancel and closing the dialog both leave the key as it was.
        for (int ending = 0; ending < 2; ending++) {
            runOnEdt(() -> table.setRowSelectionInterval(8, 8));
            setup = clickForDialog(window, "Edit key", "Key setup");
            press(find(setup, JTextArea.class, null), KeyEvent.VK_F7);
            if (ending == 0) {
                click(setup, "Cancel");
            } else {
                close(setup);
            }
            clickOnScreen(find(window, JTextArea.class, null));
        }
        assertTrue(window.isKeyCodeUnique(KeyEvent.VK_F7, new KeyBinding("", "", 0)));
    }

    @Test
    public void settingsStoreTheChosenValuesOnlyOnOk() throws Exception {
        start();
        SettingsDialog settings = (SettingsDialog) clickForDialog(window, "Settings", "Port settings");
        // Bps, Data bits, Stopbits and Parity, in that order on one panel
        JComboBox[] combos = new JComboBox[4];
        int i = 0;
        // The four combos are taken in component order from the panel that holds the first one;
        // the same array is read after each reopening, so the Settings button must show the same
        // dialog instance each time.
        for (Component c : find(settings, JComboBox.class, null).getParent().getComponents()) {
            if (c instanceof JComboBox) combos[i++] = (JComboBox) c;
        }
        assertEquals("19200 8 1 None", selected(combos));
        runOnEdt(() -> {
            combos[0].setSelectedItem("9600");
            combos[2].setSelectedItem("1.5");
            combos[3].setSelectedItem("Odd");
        });
        click(settings, "OK");
        assertEquals(9600, settings.baudRate);
        // Stop bits 1.5 are stored as 3 and Odd parity as 1, the javax.comm numbering that the
        // serial port takes.
        assertEquals(3, settings.stopBits);
        assertEquals(1, settings.parity);

        clickForDialog(window, "Settings", "Port settings");
        runOnEdt(() -> combos[2].setSelectedItem("2"));
        click(settings, "Cancel");
        // Cancel leaves the stored stop bits at 3, though the combo was set to 2.
        assertEquals(3, settings.stopBits);

        clickForDialog(window, "Settings", "Port settings");
        click(settings, "Reset defaults");
        assertEquals("19200 8 1 None", selected(combos));
        click(settings, "Cancel");

        // The rate listed between 230400 and 921600 is 460800.
        clickForDialog(window, "Settings", "Port settings");
        // getIndexOf finds 230400 in the list model, and adding one selects the entry after it.
        runOnEdt(() -> combos[0].setSelectedIndex(
                ((DefaultComboBoxModel) combos[0].getModel()).getIndexOf("230400") + 1));
        click(settings, "OK");
        assertEquals(460800, settings.baudRate);
    }

    @Test
    public void consoleButtonAndClosingTheConsoleToggleIt() throws Exception {
        start();
        click(window, "Show console >>>");
        assertNotNull(find(window, JButton.class, "Hide console <<<"));
        // The text is read from the newest ConsoleWindow's text area.
        assertTrue(console().contains("SIEController version 1.0 by Tarnbeck"));
        ConsoleWindow consoleWindow = consoleWindow();
        assertTrue(consoleWindow.isVisible());
        click(window, "Hide console <<<");
        assertFalse(consoleWindow.isVisible());
        click(window, "Show console >>>");
        // A window-closing event hides the console and also turns the main window's button back to
        // Show console.
        close(consoleWindow);
        assertFalse(consoleWindow.isVisible());
        assertNotNull(find(window, JButton.class, "Show console >>>"));
    }

    @Test
    public void helpShowsTheWebAddressWhereNoBrowserOpens() throws Exception {
        start();
        // The About message is compared whole, web address included.
        JDialog about = clickForDialog(window, " ? ", "About");
        assertEquals("Visit http://tarnbeck.example/ for more details!",
                find(about, JOptionPane.class, null).getMessage());
        runOnEdt(about::dispose);
    }

    @Test
    public void closingTheMainWindowEndsTheProgram() throws Exception {
        start();
        // closeAndCatchExit blocks the exit with a security manager and returns its status, 0
        // here.
        assertEquals(Integer.valueOf(0), closeAndCatchExit());
    }

    /** The key table, filled once the main window is active. */
    private JTable keyTable() throws Exception {
        // Null is returned until the table exists and holds all 28 rows, so waitFor keeps polling.
        return waitFor(() -> {
            JTable table = find(window, JTable.class, null);
            return table != null && table.getRowCount() == 28 ? table : null;
        });
    }

    private static String selected(JComboBox[] combos) throws Exception {
        // Joins the four selected items with single spaces on the event thread; the defaults give
        // 19200 8 1 None.
        return onEdt(() -> combos[0].getSelectedItem() + " " + combos[1].getSelectedItem() + " "
                + combos[2].getSelectedItem() + " " + combos[3].getSelectedItem());
    }
}
