package de.obtenex.iptcwriter;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Properties;

import javax.swing.Timer;

/** 
 *  zeigt den Splash an 
 *  lädt Einstellungen aus Datei (wenn vorhanden)
 *  und startet danach das Editorfenster
 */

public class Launcher {

  /**
   * Taken from MainProgram and passed on to the editor, which prints stack traces only when it is
   * set.
   */
  protected final boolean DEBUG = MainProgram.DEBUG;
  protected final String VERSION = "1.02";
  protected final String DATE = "25.10.2002";
  protected final boolean DEMO = false;

  private Properties config = new Properties();
  private final String propFile = "config.cfg";
  private boolean packFrame;
  SplashScreen splashWindow;
  /**
   * Time in milliseconds that the splash stays up before the editor starts.
   */
  int delay = 2000;

  public Launcher() {
    packFrame = false;

    loadConfig(); // die Datei ist optional, ohne sie gelten die Vorgaben
      // "lang" (default "de") is appended to the version text. "preauthor" (default
      // "Programmierung") prefixes the author line.
      splashWindow = new SplashScreen(DATE, VERSION+" "+config.getProperty("lang", "de"),
                                           config.getProperty("preauthor", "Programmierung"));

      // The Swing Timer fires on the event dispatch thread, so the splash is removed and the
      // editor is built there.
      ActionListener taskPerformer = new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          splashWindow.removeSplash();  // Splash Fenster wieder verschwinden lassen

          startEditor(); // starte Editor
        }
      };
    // Splash mit Startzeit angemessener Start des eigentlichen Programms
      Timer timer = new Timer(delay, taskPerformer);
      timer.setRepeats(false);  // only start the task once

      splashWindow.showSplash();
      timer.start();

  }

  /* Laden der Konfigurationsdatei */
  private boolean loadConfig() {
    // config.cfg is looked up relative to the working directory. A missing file leaves config
    // empty, so every getProperty default applies. The constructor ignores the return value.
    FileInputStream fis = null;
    boolean configExists = true;

    try {
      fis = new FileInputStream(propFile);
    } catch(FileNotFoundException e) {
      configExists = false;
    }
    if (configExists) {
      try {
        config.load(fis);
        fis.close();
      } catch(Exception e) {
        //hier lesen wir nur etwas, es sollte nichts passieren.
      }
    }
    return configExists;
  }

  // starte Editor :-)
  private void startEditor() {
  // packFrame is always false here, so validate() keeps the 1000 x 680 size set by EditorWindow.
  EditorWindow frame = new EditorWindow(VERSION, DATE, DEBUG);
      //Validate frames that have preset sizes
      //Pack frames that have useful preferred size info, e.g. from their layout
    if (packFrame)
        frame.pack();
    else
        frame.validate();

    // Clamping changes only the computed position, not the frame size. Example: 1000 x 680 on a
    // 1280 x 800 screen gives location (140, 60).
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension labelSize = frame.getSize();
    if (labelSize.height > screenSize.height)
        labelSize.height = screenSize.height;
    if (labelSize.width > screenSize.width)
        labelSize.width = screenSize.width;
    frame.setLocation((screenSize.width - labelSize.width) / 2, (screenSize.height - labelSize.height) / 2);

    frame.setVisible(true);

  }

} // Launcher Ende
