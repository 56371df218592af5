/*
 * Builds and shows an AWT input window, centered on screen, with a prompt label, a text field and
 * OK/Cancel buttons in three grid-bag rows. Every answer goes through the Port: Enter in the field
 * or OK sends the field text, while Cancel or closing the window sends null. Sending does not
 * close the window, so callers handle answers arriving on the port and call destroy to dispose of
 * the frame.
 */
package macromedia.sequelink.util;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import macromedia.sequelink.Message;

public class InputDialog
{
    private static final String RESOURCE_NAME = "macromedia.sequelink.util.util";
    private static final String OK_LABEL = "btn.OK";
    private static final String CANCEL_LABEL = "btn.CANCEL";
    /**
     * SIZE sets both the frame size and the centering arithmetic, so changing it keeps the window
     * centered.
     */
    private static final Dimension SIZE = new Dimension(350, 150);
    private Frame frame = new Frame();
    private Button okButton = new Button();
    private Button cancelButton = new Button();
    private Label messageLabel = new Label();
    private TextField inputField = new TextField();
    private String inputText;
    private Port port;

    public InputDialog(Port port, String title, String prompt,
                       boolean disableEcho)
    {
        // The three-argument constructor has already made the frame visible, so the echo mask is
        // applied to a field that is on screen.
        this(port, title, prompt);
        if (disableEcho)
            inputField.setEchoChar('*');
    }

    public InputDialog(Port port, String title, String prompt)
    {
        this.port = port;
        frame.setTitle(title);
        frame.setLayout(new GridBagLayout());

        Dimension screenSize = frame.getToolkit().getScreenSize();
        // Example: on a 1920x1080 screen, x = (1920 - 350) / 2 = 785 and y = (1080 - 150) / 2 =
        // 465.
        int x = (screenSize.width - SIZE.width) / 2;
        int y = (screenSize.height - SIZE.height) / 2;
        frame.setLocation(x, y);
        frame.setBackground(SystemColor.control);
        frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                // Closing the window sends null, the same value as Cancel, so whatever reads the
                // port cannot tell the two apart.
                InputDialog.this.port.send(null);
            }
        });

        messageLabel.setText(prompt);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(10, 10, 5, 10);
        c.ipadx = 0;
        c.ipady = 0;
        frame.add(messageLabel, c);

        inputField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Enter in the field submits the text exactly as OK does.
                InputDialog.this.port.send(InputDialog.this.inputField.getText());
            }
        });
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 10, 5, 10);
        c.ipadx = 0;
        c.ipady = 0;
        frame.add(inputField, c);

        // One row of two columns with a 10-pixel gap gives OK and Cancel equal widths; with fill
        // NONE the panel keeps its preferred size and stays centered.
        Panel buttonPanel = new Panel(new GridLayout(1, 2, 10, 0));
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(10, 10, 10, 10);
        c.ipadx = 0;
        c.ipady = 0;
        frame.add(buttonPanel, c);

        // The button captions are looked up by key from the RESOURCE_NAME bundle, not hard-coded.
        okButton.setLabel(new Message(RESOURCE_NAME).getMessage(OK_LABEL));
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                InputDialog.this.port.send(InputDialog.this.inputField.getText());
            }
        });
        buttonPanel.add(okButton);
        cancelButton.setLabel(new Message(RESOURCE_NAME).getMessage(CANCEL_LABEL));
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                InputDialog.this.port.send(null);
            }
        });
        buttonPanel.add(cancelButton);

        frame.setSize(SIZE);
        // The frame is shown at the end of construction, so button and window events can reach the
        // port once the constructor finishes.
        frame.setVisible(true);
    }

    public void destroy()
    {
        frame.dispose();
    }
}
