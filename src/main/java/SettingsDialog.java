/*
 * A modal dialog for choosing serial line parameters, which keeps the chosen values in public int
 * fields that MainWindow.connect passes to SerialConnection.open. Each combo box is filled from a
 * label array whose index lines up with a matching value array, and OK copies the selected entries
 * into the fields. Cancel, Reset defaults and closing the window change no field; only OK commits.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class SettingsDialog extends JDialog {

    private JComboBox baudCombo;
    private JLabel baudLabel;
    private JPanel bottomPanel;
    private JButton cancelButton;
    private JComboBox dataBitsCombo;
    private JLabel dataBitsLabel;
    private JPanel okCancelPanel;
    private JPanel resetPanel;
    private JPanel resetButtonPanel;
    private JPanel rootPanel;
    private JButton okButton;
    private JComboBox parityCombo;
    private JLabel parityLabel;
    private JButton resetButton;
    private JPanel settingsPanel;
    private JComboBox stopBitsCombo;
    private JLabel stopBitsLabel;

    private ConsoleWindow console = null;

    /**
     * These labels double as values: OK parses the selected label with Integer.parseInt.
     */
    private String[] baudRates = {"110", "300", "1200", "2400", "4800", "9600",
                                  "19200", "38400", "57600", "115200", "230400",
                                  "460800", "921600"};
    private String[] dataBitItems = {"8", "7", "6", "5"};

    /**
     * Parallel to dataBitItems by index; each value array must keep the same length and order as
     * its label array.
     */
    private int[] dataBitValues = {8, 7, 6, 5};

    private String[] stopBitItems = {"1", "1.5", "2"};

    /**
     * 1.5 stop bits maps to 3, the value SerialPort.setSerialPortParams takes for that setting in
     * javax.comm.
     */
    private int[] stopBitValues = {1, 3, 2};
    private String[] parityItems = {"None", "Even", "Mark", "Odd", "Space"};
    /**
     * Parity codes follow the javax.comm SerialPort constants, so list order and code order
     * differ: Odd is 1 but listed fourth.
     */
    private int[] parityValues = {0, 2, 3, 1, 4};
    /**
     * These starting values equal what resetDefaults selects (index 6 is 19200), so a connect
     * before any OK uses the same settings the combos show.
     */
    public int baudRate = 19200;
    public int dataBits = 8;
    public int stopBits = 1;
    public int parity = 0;

    /** Creates new form SettingsDialog */
    public SettingsDialog(Frame parent, ConsoleWindow console) {
        // true makes the dialog modal, so show blocks the caller until the dialog is disposed.
        super(parent, true);
        this.console = console;
        initComponents();
        this.setLocationRelativeTo(this);

        try {
            int i = 0;

            for (i = 0; i < baudRates.length; ++i) {
                baudCombo.addItem(baudRates[i]);
            }

            for (i = 0; i < dataBitItems.length; ++i) {
                dataBitsCombo.addItem(dataBitItems[i]);
            }

            for (i = 0; i < stopBitItems.length; ++i) {
                stopBitsCombo.addItem(stopBitItems[i]);
            }

            for (i = 0; i < parityItems.length; ++i) {
                parityCombo.addItem(parityItems[i]);
            }
        } catch (Exception ex) {
        }
        // Must follow filling the combos: setSelectedIndex on an empty combo box throws, which the
        // empty catch would hide, leaving nothing selected.
        resetDefaults();
    }

    private void resetDefaults() {
        try {
            // Index 6 of baudRates is 19200; index 0 of the other three combos selects 8 data
            // bits, 1 stop bit and no parity.
            baudCombo.setSelectedIndex(6);
            dataBitsCombo.setSelectedIndex(0);
            stopBitsCombo.setSelectedIndex(0);
            parityCombo.setSelectedIndex(0);
        } catch (Exception ex) {
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        rootPanel = new JPanel();
        settingsPanel = new JPanel();
        resetPanel = new JPanel();
        baudLabel = new JLabel();
        dataBitsLabel = new JLabel();
        stopBitsLabel = new JLabel();
        parityLabel = new JLabel();
        baudCombo = new JComboBox();
        dataBitsCombo = new JComboBox();
        stopBitsCombo = new JComboBox();
        parityCombo = new JComboBox();
        resetButtonPanel = new JPanel();
        bottomPanel = new JPanel();
        okCancelPanel = new JPanel();
        resetButton = new JButton();
        cancelButton = new JButton();
        okButton = new JButton();

        // Disposing keeps the components and their selections, so a later show displays the same
        // dialog again.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Port settings");
        setSize(296, 251);
        setResizable(false);
        // Null layouts place every child by the setBounds calls below, which fit the fixed,
        // non-resizable size set above.
        rootPanel.setLayout(null);

        settingsPanel.setLayout(null);

        settingsPanel.setBorder(new EtchedBorder());
        baudLabel.setText("Bps:");
        settingsPanel.add(baudLabel);

        baudLabel.setBounds(10, 10, 100, 20);

        dataBitsLabel.setText("Data bits:");
        settingsPanel.add(dataBitsLabel);

        dataBitsLabel.setBounds(10, 40, 100, 20);

        stopBitsLabel.setText("Stopbits:");
        settingsPanel.add(stopBitsLabel);

        stopBitsLabel.setBounds(10, 70, 100, 20);

        parityLabel.setText("Parity:");
        settingsPanel.add(parityLabel);

        parityLabel.setBounds(10, 100, 100, 20);

        settingsPanel.add(baudCombo);

        baudCombo.setBounds(110, 10, 150, 21);

        settingsPanel.add(dataBitsCombo);

        dataBitsCombo.setBounds(110, 40, 150, 20);

        settingsPanel.add(stopBitsCombo);

        stopBitsCombo.setBounds(110, 70, 150, 21);

        settingsPanel.add(parityCombo);

        parityCombo.setBounds(110, 100, 150, 21);

        resetPanel.setLayout(new BorderLayout());

        resetButtonPanel.setLayout(new BoxLayout(resetButtonPanel, BoxLayout.X_AXIS));

        resetButton.setText("Reset defaults");
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onResetDefaults(evt);
            }
        });

        resetButtonPanel.add(resetButton);

        resetPanel.add(resetButtonPanel, BorderLayout.EAST);

        settingsPanel.add(resetPanel);

        resetPanel.setBounds(10, 130, 250, 30);

        rootPanel.add(settingsPanel);

        settingsPanel.setBounds(10, 10, 270, 170);

        bottomPanel.setLayout(new BorderLayout());

        okCancelPanel.setLayout(new BoxLayout(okCancelPanel, BoxLayout.X_AXIS));

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });

        okCancelPanel.add(cancelButton);

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onOk(evt);
            }
        });

        okCancelPanel.add(okButton);

        bottomPanel.add(okCancelPanel, BorderLayout.EAST);

        rootPanel.add(bottomPanel);

        bottomPanel.setBounds(10, 190, 270, 30);

        getContentPane().add(rootPanel, BorderLayout.CENTER);

    }

    private void onOk(ActionEvent event) {
        try {
            // Each combo index picks the entry from its value array; for example, choosing Odd
            // parity (index 3) stores 1.
            baudRate = Integer.parseInt(baudRates[baudCombo.getSelectedIndex()]);
            dataBits = dataBitValues[dataBitsCombo.getSelectedIndex()];
            stopBits = stopBitValues[stopBitsCombo.getSelectedIndex()];
            parity = parityValues[parityCombo.getSelectedIndex()];
            // Dispose comes last, so the dialog closes only after all four values are read.
            this.dispose();
        } catch (Exception ex) {
        }
    }

    private void onCancel(ActionEvent event) {
        // Closing without copying keeps the previous field values, though the combos keep whatever
        // was selected.
        this.dispose();
    }

    /**
     * Only resets the combos; the fields change when OK is pressed.
     */
    private void onResetDefaults(ActionEvent event) {
        resetDefaults();
    }
}
