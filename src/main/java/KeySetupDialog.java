/*
 * Modal dialog that captures a new key code for a single KeyBinding. The constructor fills the
 * labels from the binding. Key presses in the text area store a pending code and colour it by
 * asking MainWindow.isKeyCodeUnique. Apply copies the pending code into the binding and closes;
 * Cancel closes with the binding untouched; Reset restores the pending code to the binding's
 * current code. The binding changes only in apply.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class KeySetupDialog extends JDialog {
	private JPanel assignedKeyPanel;
	private JPanel descriptionPanel;
	private JPanel mainPanel;
	private JPanel buttonPanel;

	private JLabel assignedKeyLabel;
	private JLabel descriptionLabel;
	private JSeparator separator;

	private JButton resetButton;
	private JButton applyButton;
	private JButton cancelButton;
	private JTextArea keyArea;
	private MainWindow mainWindow = null;

	private KeyBinding binding = null;
	/**
	 * Pending code shown in the dialog; it stays separate from binding.getKeyCode() until Apply is
	 * pressed.
	 */
	private int keyCode;

	public KeySetupDialog(MainWindow owner, KeyBinding binding) {
		// Modal, so the owner window is blocked until dispose() is called by Apply, Cancel or the
		// close box.
		super(owner, true);
		
		// Must run first: it creates the labels the next lines write to, and calling setText on a
		// null field would throw.
		initComponents();
		this.mainWindow = owner;
		this.binding = binding;
		
		descriptionLabel.setText(this.binding.getName());
		assignedKeyLabel.setText(KeyEvent.getKeyText(this.binding
				.getKeyCode()));
		// Starting the pending code at the current one means pressing Apply without a key press
		// keeps the binding unchanged.
		keyCode = this.binding.getKeyCode();
		
	}
	
	private void initComponents() {
		mainPanel = new JPanel();
		descriptionPanel = new JPanel();
		descriptionLabel = new JLabel();
		assignedKeyPanel = new JPanel();
		assignedKeyLabel = new JLabel();
		separator = new JSeparator();
		keyArea = new JTextArea();
		buttonPanel = new JPanel();
		resetButton = new JButton();
		cancelButton = new JButton();
		applyButton = new JButton();
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle("Key setup");
		setLocationRelativeTo(this);
		
		getAccessibleContext().setAccessibleParent(null);
		
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		
		descriptionPanel.setLayout(new BorderLayout());
		
		descriptionPanel.setBorder(new TitledBorder("Description"));
		
		descriptionLabel.setForeground(Color.BLUE);
		
		descriptionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		descriptionLabel.setAutoscrolls(true);
		descriptionLabel
				.setHorizontalTextPosition(SwingConstants.CENTER);
		descriptionPanel.add(descriptionLabel, BorderLayout.CENTER);
		
		mainPanel.add(descriptionPanel);
		
		assignedKeyPanel.setLayout(new BoxLayout(assignedKeyPanel,
				BoxLayout.Y_AXIS));
		
		assignedKeyPanel.setBorder(new TitledBorder("Assigned key"));
		
		assignedKeyLabel.setFont(new Font("MS Sans Serif", Font.BOLD, 12));
		
		assignedKeyLabel.setForeground(Color.GREEN);
		
		assignedKeyLabel.setHorizontalAlignment(SwingConstants.CENTER);
		assignedKeyPanel.add(assignedKeyLabel);
		
		assignedKeyPanel.add(separator);
		keyArea.setBackground(UIManager.getDefaults().getColor(
				"TextField.inactiveBackground"));
		
		// Read-only so presses don't insert text, while the key listener below still receives
		// them.
		keyArea.setEditable(false);
		
		keyArea.setLineWrap(true);
		
		keyArea
				.setText("Click here, then press a key that you want to assign with the described action");
	
		keyArea.setWrapStyleWord(true);
		
		keyArea.setMinimumSize(new Dimension(30, 17));
		keyArea.setPreferredSize(new Dimension(30, 17));
		// keyPressed, not keyTyped, so keys without a character, such as arrows or function keys,
		// still report a code.
		keyArea.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				handleKeyPress(evt);
			}
		});
		
		assignedKeyPanel.add(keyArea);
		
		mainPanel.add(assignedKeyPanel);
		
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		
		resetButton.setText("Reset default");
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				resetToDefault(evt);
			}
		});
		
		buttonPanel.add(resetButton);
		
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cancel(evt);
			}
		});
		
		buttonPanel.add(cancelButton);
		
		applyButton.setText("Apply");
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				apply(evt);
			}
		});		
		buttonPanel.add(applyButton);		
		mainPanel.add(buttonPanel);		
		getContentPane().add(mainPanel, BorderLayout.CENTER);		
		setSize(275, 275);		
	}

	/**
	 * Restores the binding's current code, not a built-in default: after an earlier Apply set F5,
	 * Reset shows F5 again.
	 */
	private void resetToDefault(ActionEvent evt)
	{
		descriptionLabel.setText(binding.getName());
		// Forced green with no uniqueness check, since this is the binding's own code.
		assignedKeyLabel.setForeground(Color.GREEN);
		assignedKeyLabel.setText(KeyEvent.getKeyText(binding.getKeyCode()));
		keyCode = binding.getKeyCode();
	}

	private void cancel(ActionEvent evt)
	{
		dispose();
	}

	private void apply(ActionEvent evt)
	{
		// Stores whatever code was captured last; a red label does not stop it.
		binding.setKeyCode(keyCode);
		dispose();
	}

	private void handleKeyPress(KeyEvent evt)
	{
		// Each press overwrites the pending code, so only the last key pressed before Apply
		// counts.
		keyCode = evt.getKeyCode();

		// green when the key is free for this binding, red when it is taken
		if (mainWindow.isKeyCodeUnique(keyCode, binding)) {
			assignedKeyLabel.setForeground(Color.GREEN);
		} else {
			assignedKeyLabel.setForeground(Color.RED);
		}
		// getKeyText turns the code into a readable name such as "Up" or "F5".
		assignedKeyLabel.setText(KeyEvent.getKeyText(keyCode));

	}

}
