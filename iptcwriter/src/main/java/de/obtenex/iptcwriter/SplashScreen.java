/*
 * Builds a borderless splash window with a logo at the top and four right-aligned orange info
 * lines below, which combine the given date, version and author label, and centres it on the
 * screen. showSplash displays it, and removeSplash hides it and disposes its owner frame. The
 * owner JFrame is never shown; it only supplies the window's size and parent.
 */
package de.obtenex.iptcwriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class SplashScreen {

    private JFrame frame;
    private JWindow splashWindow; // splash screen with text details
    private JLabel logoLabel;
    private JPanel textPane;
    private JLabel textLabel1;
    private JLabel textLabel2;

    private String datum;
    private String version;
    private String preAuthor;

    // Konstructor
    public SplashScreen(String datum, String version, String preAuthor) {
        super();
        this.datum = datum;
        this.version = version;
        this.preAuthor = preAuthor;
        // basicInit must run first: the two adds and centerFrame use the window and panels it
        // creates.
        basicInit();
        splashWindow.getContentPane().add(logoLabel, BorderLayout.NORTH);
        splashWindow.getContentPane().add(textPane, BorderLayout.CENTER);
        centerFrame();
   }

   public void showSplash()
   {
    splashWindow.show();
   }

   public void removeSplash() {
    splashWindow.hide();
    frame.dispose(); // gibt auch das Splash Fenster frei
   }

   public void basicInit () {
        frame = new JFrame();
        // The splash window copies this size, so changing the splash dimensions means changing it
        // here.
        frame.setSize(310, 190);

        splashWindow = new JWindow(frame);
        splashWindow.setSize(frame.getSize());
        splashWindow.getContentPane().setBackground(Color.white);
        splashWindow.getContentPane().setLayout(new BorderLayout());

        logoLabel = new JLabel();
        logoLabel.setIcon(new ImageIcon(EditorWindow.class.getResource("images/logo_splash.gif")));

        // text "area"
        textPane = new JPanel();
        textPane.setOpaque(false);
        // With a right-aligned flow layout and a preferred width of 300, each label fills its own
        // row, so the lines stack vertically, 12 pixels high each.
        textPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        textPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 5));

        // Infozeilen: Datum und Version, Autor, Copyright, Anschrift
        String lines[] = {this.datum+", Version "+this.version,
              this.preAuthor+": Max Mustermann",
              "Copyright \u00A92001,2002 Musterbild AG",
              "Musterstrasse 1, D-12345 Musterstadt"};
        for (int i=0; i<lines.length; i++) {
            JLabel label = new JLabel(lines[i]);
            label.setHorizontalAlignment(JLabel.RIGHT);
            label.setFont(new Font("SansSerif", Font.PLAIN, 10));
            label.setForeground(new Color(255, 99, 0)); // Orange
            label.setOpaque(false);
            label.setPreferredSize( new   Dimension( 300,12 )); // Höhe einer Infozeile
            textPane.add(label);
        }
    } // basicInit

    private void centerFrame() {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The window's size equals the owner frame's, 310x190; clamping keeps it at 0,0 rather than
    // off-screen on a smaller display.
    Dimension labelSize = splashWindow.getSize();
    if (labelSize.height > screenSize.height)
        labelSize.height = screenSize.height;
    if (labelSize.width > screenSize.width)
        labelSize.width = screenSize.width;
    splashWindow.setLocation((screenSize.width - labelSize.width) / 2,
                           (screenSize.height - labelSize.height) / 2);
    }

  } // Klassenende
