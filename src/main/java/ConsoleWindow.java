/*
 * Shows a read-only, scrolling text log in its own frame that other windows write to one line at a
 * time through appendLine.
 */
import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class ConsoleWindow  extends JFrame {
    
    private JScrollPane scrollPane;
    private JTextArea textArea;
    private JPanel contentPanel;
    
    /** Creates a new instance of ConsoleWindow */
    public ConsoleWindow(JFrame owner) {
        initComponents();
    }
    
    private void initComponents(){
        
        contentPanel = new JPanel();
        scrollPane = new JScrollPane();
        textArea = new JTextArea();
        
        textArea.setEditable(false);
        textArea.setBackground(UIManager.getDefaults().getColor("Panel.background"));

        scrollPane.setAutoscrolls(true);
        scrollPane.setViewportView(textArea);
        
        contentPanel.setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(new Insets(2, 2, 2, 2)));
        contentPanel.add(scrollPane, BorderLayout.CENTER);
        
        this.getContentPane().add(contentPanel, BorderLayout.CENTER);
        
        this.setTitle("Console");
        this.setSize(420, 300);
    }

    public void appendLine(String line) {
        // concat adds the newline, so a null line throws NullPointerException, and a line that
        // already ends in a newline leaves a blank line after it.
        textArea.append(line.concat("\n"));
    }
}
