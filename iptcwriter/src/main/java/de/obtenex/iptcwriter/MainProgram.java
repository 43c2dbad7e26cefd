/*
 * Entry point: tries to switch to the platform's system look and feel, prints the Java version,
 * working directory and home directory to standard error, then creates the Launcher via the
 * constructor.
 */
package de.obtenex.iptcwriter;

import javax.swing.UIManager;

/** 
 *  Einstiegspunkt: setzt das Look and Feel, gibt Umgebungsinfos aus
 *  und startet den Launcher
 */

public class MainProgram {

  boolean packFrame = false;
  protected static final boolean DEBUG = false;

  public MainProgram() {
    new Launcher();
  }


  //Hauptprogramm Methode
  public static void main(String[] args) {
    try {
      // A failure is ignored, leaving Swing's default look and feel in place.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch(Exception e) { /* nichts tun */ }
    System.err.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
    System.err.println("   Java Virtual Machine Version   : " + System.getProperty("java.version"));
    System.err.println("   Starte aus Programmverzeichnis : " + System.getProperty("user.dir"));
    System.err.println("   Benutzer Homeverzeichnis       : " + System.getProperty("user.home"));
    System.err.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++\n");
    new MainProgram();
  }
} // MainProgram Ende
