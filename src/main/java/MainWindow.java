/*
 * Builds the remote-control window: a table of PC-key-to-phone-key bindings, port and connection
 * controls, and a hint area that captures keystrokes. Connect opens the chosen port through
 * SerialConnection using the values held in SettingsDialog. The connect button's label is the only
 * record of whether a link is open, and keyPressed, actionPerformed and windowClosing all branch
 * on it. While connected, each key press whose code matches a binding sends an at+ckpd command and
 * logs the reply in the ConsoleWindow. The keys array is shared by the table, the key handler and
 * the edit dialog, and table rows follow its index order.
 */
import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;

import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.UnsupportedCommOperationException;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Registers itself as listener for its buttons, the hint area and both windows, so each handler
 * first checks the event source.
 */
public class MainWindow extends JFrame implements ActionListener, KeyListener, WindowListener, FocusListener {

    /**
     * Bindings kept in fixed index order: table row i shows keys[i], and the edit button uses the
     * selected row as this index.
     */
    private KeyBinding[] keys;
    private JButton helpButton;
    private JButton connectButton;
    private JButton consoleButton;
    private JComboBox portCombo;
    private JLabel portLabel;
    private JPanel topBar;
    private JPanel buttonRow;
    private JPanel footer;
    private JPanel centerPanel;
    private JScrollPane tableScroll;
    private JSeparator separator;
    private JTextArea hintArea;
    private JPanel tablePanel;
    private JPanel mainPanel;
    private JPanel portPanel;
    private JButton settingsButton;
    private JButton editKeyButton;
    private JTable keyTable;
    private DefaultTableModel keyTableModel;
    /**
     * Created in the constructor before SettingsDialog, which is handed this console.
     */
    private ConsoleWindow consoleWindow = null;
    private SettingsDialog settingsDialog = null;
    private JPanel hintPanel;

    public MainWindow() {

        super("SIEController 1.0 by Tarnbeck");

        // Each entry is matched through getKeyCode in keyPressed and sends its getPhoneKey value
        // after at+ckpd=; for example, a binding whose phone key is 5 sends at+ckpd=5.
        keys = new KeyBinding[28];
        keys[0] = new KeyBinding("Hash (number sign)", "#", KeyEvent.VK_NUMBER_SIGN);
        keys[1] = new KeyBinding("Percent sign", "%", KeyEvent.VK_SLASH);
        keys[2] = new KeyBinding("asterisk", "*", KeyEvent.VK_ASTERISK);
        keys[3] = new KeyBinding("number key 0", "0", KeyEvent.VK_NUMPAD0);
        keys[4] = new KeyBinding("number key 1", "1", KeyEvent.VK_NUMPAD1);
        keys[5] = new KeyBinding("number key 2", "2", KeyEvent.VK_NUMPAD2);
        keys[6] = new KeyBinding("number key 3", "3", KeyEvent.VK_NUMPAD3);
        keys[7] = new KeyBinding("number key 4", "4", KeyEvent.VK_NUMPAD4);
        keys[8] = new KeyBinding("number key 5", "5", KeyEvent.VK_NUMPAD5);
        keys[9] = new KeyBinding("number key 6", "6", KeyEvent.VK_NUMPAD6);
        keys[10] = new KeyBinding("number key 7", "7", KeyEvent.VK_NUMPAD7);
        keys[11] = new KeyBinding("number key 8", "8", KeyEvent.VK_NUMPAD8);
        keys[12] = new KeyBinding("number key 9", "9", KeyEvent.VK_NUMPAD9);
        keys[13] = new KeyBinding("Colon; escape character for manufacturer specific keys", ":", KeyEvent.VK_COLON);
        keys[14] = new KeyBinding("Left arrow", "\u003C", KeyEvent.VK_LEFT);
        keys[15] = new KeyBinding("Right arrow", "\u003E", KeyEvent.VK_RIGHT);
        keys[16] = new KeyBinding("clear display (C/CLR)", "c", KeyEvent.VK_HOME);
        keys[17] = new KeyBinding("connection end (END)", "e", KeyEvent.VK_ESCAPE);
        keys[18] = new KeyBinding("connection start (SEND)", "s", KeyEvent.VK_ENTER);
        keys[19] = new KeyBinding("Down arrow", "v", KeyEvent.VK_DOWN);
        keys[20] = new KeyBinding("pause character", "w", KeyEvent.VK_P);
        keys[21] = new KeyBinding("delete last character (C)", "y", KeyEvent.VK_BACK_SPACE);
        keys[22] = new KeyBinding("soft key 1 (left)", "\u005B", KeyEvent.VK_DELETE);
        keys[23] = new KeyBinding("soft key 2 (right)", "\u005D", KeyEvent.VK_PAGE_DOWN);
        keys[24] = new KeyBinding("Up arrow", "^", KeyEvent.VK_UP);

        /** these keys are Siemens specific */
        keys[25] = new KeyBinding("left side key up (Siemens)", "+", KeyEvent.VK_PLUS);
        keys[26] = new KeyBinding("left side key down (Siemens)", "-", KeyEvent.VK_MINUS);
        keys[27] = new KeyBinding("right side key (Siemens)", "M", KeyEvent.VK_M);

        // This listener lets windowClosing see the console's own close and keep the console button
        // label in step.
        consoleWindow = new ConsoleWindow(this);
        consoleWindow.addWindowListener(this);
        settingsDialog = new SettingsDialog(this, consoleWindow);
        // initComponents must run before the listener calls below, because they use the components
        // it creates.
        this.initComponents();

        this.setSize(320, 550);

        // Key and focus events come only from hintArea, so remote control works only while it has
        // focus.
        hintArea.addKeyListener(this);
        hintArea.addFocusListener(this);
        helpButton.addActionListener(this);
        connectButton.addActionListener(this);
        consoleButton.addActionListener(this);
        settingsButton.addActionListener(this);
        editKeyButton.addActionListener(this);

        try {
            // Only serial ports are listed; if listing throws, the stack trace is printed and the
            // combo stays empty.
            String[] portNames = SerialConnection.listPortNames();
            for (int i = 0; i < portNames.length; ++i) {
                portCombo.addItem(portNames[i]);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        addWindowListener(this);
        // These lines go to the console, which stays hidden until the console button is pressed.
        consoleWindow.appendLine("---");
        consoleWindow.appendLine("SIEController version 1.0 by Tarnbeck");
        consoleWindow.appendLine("web:    http://tarnbeck.example/");
        consoleWindow.appendLine("e-mail: tarnbeck@mail.example");
        consoleWindow.appendLine("================================\n");
        consoleWindow.appendLine("USE WITH SIEMENS PHONES ONLY !!!\n");
        consoleWindow.appendLine("NO WARRANTY\n");
        consoleWindow.appendLine("================================\n");
    }

    /**
     * Builds the layout only: no listeners are attached here, and windowActivated puts the key
     * table into tableScroll later.
     */
    private void initComponents() {

        mainPanel = new JPanel();
        topBar = new JPanel();
        portPanel = new JPanel();
        portLabel = new JLabel();
        portCombo = new JComboBox();
        settingsButton = new JButton();
        editKeyButton = new JButton();
        connectButton = new JButton();
        centerPanel = new JPanel();
        tableScroll = new JScrollPane();
        tablePanel = new JPanel();
        footer = new JPanel();
        buttonRow = new JPanel();
        helpButton = new JButton();
        consoleButton = new JButton();
        separator = new JSeparator();
        hintPanel = new JPanel();
        hintArea = new JTextArea();
        keyTable = new JTable();
        keyTableModel = new DefaultTableModel();

        mainPanel.setLayout(new BorderLayout());

        mainPanel.setBorder(new EtchedBorder());
        topBar.setLayout(new BoxLayout(topBar, BoxLayout.X_AXIS));

        topBar.setBorder(new EtchedBorder());
        portPanel.setLayout(new BoxLayout(portPanel, BoxLayout.X_AXIS));

        portLabel.setText("Port:");
        portPanel.add(portLabel);

        portPanel.add(portCombo);
        topBar.add(portPanel);

        settingsButton.setText("Settings");
        topBar.add(settingsButton);

        connectButton.setText("Connect");
        topBar.add(connectButton);
        mainPanel.add(topBar, BorderLayout.NORTH);

        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
        centerPanel.setBorder(new EtchedBorder());
        tableScroll.setAutoscrolls(true);
        tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.Y_AXIS));
        centerPanel.add(tableScroll);
        mainPanel.add(centerPanel, BorderLayout.CENTER);

        footer.setLayout(new BorderLayout());
        footer.setBorder(new EtchedBorder());
        buttonRow.setLayout(new BorderLayout());

        helpButton.setText(" ? ");
        buttonRow.add(helpButton, BorderLayout.WEST);

        editKeyButton.setText("Edit key");
        buttonRow.add(editKeyButton, BorderLayout.CENTER);

        consoleButton.setText("Show console >>>");
        buttonRow.add(consoleButton, BorderLayout.EAST);
        footer.add(buttonRow, BorderLayout.NORTH);

        separator.setPreferredSize(new Dimension(0, 5));
        footer.add(separator, BorderLayout.CENTER);

        hintPanel.setLayout(new BorderLayout());

        hintPanel.setBorder(new EtchedBorder());

        // hintArea is read-only but still focusable, which makes it the component that receives
        // keystrokes and focus events for remote control.
        hintArea.setBackground(UIManager.getDefaults().getColor("Panel.background"));
        hintArea.setEditable(false);

        hintArea.setLineWrap(true);

        hintArea.setWrapStyleWord(true);

        hintArea.setRows(3);

        // focusLost restores this same text, so keep the two strings matching.
        hintArea.setText("\nClick here, to get remote control over the phone");

        hintPanel.add(hintArea, BorderLayout.CENTER);

        footer.add(hintPanel, BorderLayout.SOUTH);

        mainPanel.add(footer, BorderLayout.SOUTH);

        this.getContentPane().add(mainPanel, BorderLayout.CENTER);
    }

    /**
     * Runs only while the connect button reads Disconnect. Every binding whose key code matches is
     * sent, not just the first, so duplicate codes would send several commands; a failed send
     * prints a stack trace and the loop goes on.
     */
    public void keyPressed(KeyEvent e) {
        if (connectButton.getText() == "Disconnect") {

            for (int i = 0; i < keys.length; i++) {
                if (e.getKeyCode() == keys[i].getKeyCode()) {
                    try {
                        consoleWindow.appendLine("Key pressed: " + keys[i].getName());
                        // sendCommand runs on the event thread and pauses about two seconds (three
                        // 300 ms sleeps plus ten 100 ms polls) before returning, and the window
                        // waits for it.
                        consoleWindow.appendLine(
                                SerialConnection.sendCommand("at+ckpd=" + keys[i].getPhoneKey()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Handles both frames. Closing the console toggles its visibility and label the same way the
     * console button does. Closing the main window exits the program, first running a successful
     * disconnect if a link is open.
     */
    public void windowClosing(WindowEvent e) {
        if (e.getSource().equals(consoleWindow)) {
            if (consoleButton.getText() == "Show console >>>") {
                consoleWindow.setVisible(true);
                consoleButton.setText("Hide console <<<");
            } else {
                consoleWindow.setVisible(false);
                consoleButton.setText("Show console >>>");
            }
        } else if (e.getSource().equals(this)) {
            try {
                if (connectButton.getText().equals("Disconnect")) {
                    // When disconnect returns false, System.exit is skipped and the link state is
                    // left as connected.
                    if (disconnect()) System.exit(0);
                } else {
                    System.exit(0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the table from keys on every activation, for example when a modal dialog closes, so
     * the shown key names follow the current key codes. Rows are removed from the end so the
     * remaining indexes don't shift during removal.
     */
    public void windowActivated(WindowEvent e) {
        try {
            for (int i = keyTableModel.getRowCount() - 1; i >= 0; --i)
                keyTableModel.removeRow(i);
        } catch (Exception ex) {
            // do nothing
        }
        keyTableModel.setColumnIdentifiers(new String[]{"Assigned key", "Phone key"});

        for (int i = 0; i < keys.length; i++) {
            // Column 0 shows the PC key name from KeyEvent.getKeyText, and column 1 shows the
            // binding's getName.
            keyTableModel.addRow(new String[]{KeyEvent.getKeyText(keys[i].getKeyCode()), keys[i].getName()});
        }
        keyTable.setModel(keyTableModel);
        // Single selection, so getSelectedRow gives the one key the edit button acts on.
        keyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableScroll.setViewportView(keyTable);
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    /**
     * Dispatches on event source; the console and connect buttons decide what to do from their
     * current label text.
     */
    public void actionPerformed(ActionEvent e) {

        if (e.getSource().equals(consoleButton)) {
            if (consoleButton.getText() == "Show console >>>") {
                consoleWindow.setVisible(true);
                consoleButton.setText("Hide console <<<");
            } else {
                consoleWindow.setVisible(false);
                consoleButton.setText("Show console >>>");
            }

        } else if (e.getSource().equals(connectButton)) {

            if (connectButton.getText() == "Connect") {
                connect();
            } else {
                disconnect();
            }

        } else if (e.getSource().equals(settingsButton)) {

            // The dialog is modal, so this call returns only after OK, Cancel or closing; connect
            // later reads its public fields.
            settingsDialog.show();

        } else if (e.getSource().equals(helpButton)) {

            try {
                // If the browser cannot be opened, an information dialog with the same address is
                // shown instead.
                BrowserLauncher.openURL("http://tarnbeck.example/");
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, "Visit http://tarnbeck.example/ for more details!", "About", JOptionPane.INFORMATION_MESSAGE);
            }

        } else if (e.getSource().equals(editKeyButton)) {
            // getSelectedRow is -1 when nothing is selected; otherwise it indexes keys directly,
            // because rows are added in keys order.
            if (keyTable.getSelectedRow() > -1) {
                new KeySetupDialog(this, keys[keyTable.getSelectedRow()]).show();
            } else {
                JOptionPane.showMessageDialog(this, "Select a key first!", "Info", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * The UI switches to connected state only after open returns, so any open failure leaves the
     * Connect label and the enabled controls as they were. Port and settings controls are disabled
     * while connected, which keeps the shown settings matching the open port.
     */
    private void connect() {

        try {
            String portName = (String) portCombo.getSelectedItem();

            consoleWindow.appendLine("Connecting to port: " + portName + " ...");
            consoleWindow.appendLine("\t baudrate: " + settingsDialog.baudRate);

            SerialConnection.open(portName, settingsDialog.baudRate, settingsDialog.dataBits,
                    settingsDialog.stopBits, settingsDialog.parity);

            // keyPressed and the other handlers read this label change as the connected state.
            connectButton.setText("Disconnect");
            portCombo.setEnabled(false);
            settingsButton.setEnabled(false);

            consoleWindow.appendLine("... connected.");
            try {
                consoleWindow.appendLine("Initializing...");
                // at+cmec=2 sets keypad control so the phone accepts both its own keypad and
                // at+ckpd key presses; if these initialization commands fail, the link still
                // counts as connected.
                consoleWindow.appendLine(SerialConnection.sendCommand("ati5"));
                consoleWindow.appendLine(SerialConnection.sendCommand("at+cmec=2"));
                consoleWindow.appendLine("... ok.");
            } catch (Exception ex) {
                consoleWindow.appendLine(ex.toString());
                consoleWindow.appendLine("... failed.");
            }
        } catch (NoSuchPortException ex) {
            consoleWindow.appendLine(ex.toString());
            consoleWindow.appendLine("... failed.");
            consoleWindow.appendLine("Check that a valid comm. port is selected!");
        } catch (PortInUseException ex) {
            consoleWindow.appendLine(ex.toString());
            consoleWindow.appendLine("... failed.");
            consoleWindow.appendLine("The selected port (" + portCombo.getSelectedItem() + ") is already opened!");
        } catch (UnsupportedCommOperationException ex) {
            consoleWindow.appendLine(ex.toString());
            consoleWindow.appendLine("... failed.");
        } catch (IOException ex) {
            consoleWindow.appendLine(ex.toString());
            consoleWindow.appendLine("... failed.");
        } catch (Exception ex) {
            consoleWindow.appendLine(ex.toString());
            consoleWindow.appendLine("... failed.");
        }
    }

    /**
     * Returns true only when the close finished; a failed reset command is logged and the port is
     * closed anyway, but if the close fails the UI stays in connected state so the user can try
     * again.
     */
    private boolean disconnect() {

        try {
            consoleWindow.appendLine("Closing connection...");
            try {
                // at+cmec=0 hands keypad control back to the phone alone; if it fails, the error
                // is logged and closing continues.
                consoleWindow.appendLine(SerialConnection.sendCommand("at+cmec=0"));
            } catch (Exception ex) {
                consoleWindow.appendLine(ex.getLocalizedMessage());
            }
            SerialConnection.close();
            consoleWindow.appendLine("... disconnected.");
            connectButton.setText("Connect");
            portCombo.setEnabled(true);
            settingsButton.setEnabled(true);
            return true;
        } catch (Exception ex) {
            consoleWindow.appendLine(ex.getLocalizedMessage());
            return false;
        }
    }

    public void focusGained(FocusEvent e) {
        // Focus on the hint area is what routes keystrokes to keyPressed, so this text tells the
        // user that control is now active.
        hintArea.setText("\nNow, You can control your phone by pressing keys on your PC's keyboard");
    }

    public void focusLost(FocusEvent e) {
        hintArea.setText("\nClick here, to get remote control over the phone");
    }

    /**
     * Returns false if any entry other than edited already uses keyToCheck. The entry being
     * edited is skipped, so keeping its own code counts as unique.
     */
    public boolean isKeyCodeUnique(int keyToCheck, KeyBinding edited) {
        for (int i = 0; i < keys.length; i++) {
            if (!edited.equals(keys[i]))
                if (keyToCheck == keys[i].getKeyCode()) {
                    return false;
                }
        }
        return true;
    }

    public static void main(String[] args) {

        // The first argument, when present, is taken as a look-and-feel class name for UIManager
        // before any window is built.
        if (args.length > 0) {
            try {
                UIManager.setLookAndFeel(args[0]);
            } catch (Exception e) {
                // use default LaF
            }
        }
        // main returns right after showing the frame; the program then lives on the event thread
        // until windowClosing calls System.exit.
        new MainWindow().show();
    }
}
