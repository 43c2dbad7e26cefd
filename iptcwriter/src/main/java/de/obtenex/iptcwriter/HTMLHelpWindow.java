/*
 * Shows an HTML page in a read-only editor pane inside a scroll pane, in a frame sized from the
 * constructor arguments and centred on the screen. The frame listens to its own pane, so clicked
 * links load into the same pane and hovering over a link switches the frame's cursor. A URL that
 * fails to load is replaced by an error text naming it.
 */
package de.obtenex.iptcwriter;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * HTML Hilfe Fenster
 **/


public class HTMLHelpWindow extends JFrame
    implements HyperlinkListener {

  int x = 800;
  int y = 600;
  JPanel contentPane;
  JEditorPane htmlPane = new JEditorPane();
  JScrollPane scrollPane;
  URL file;


  //Konstruktor
  public HTMLHelpWindow(URL file, int x, int y) {
    this.file = file;
    this.x = x;
    this.y = y;

    // JFrame Basiskonfiguration
    contentPane = (JPanel)this.getContentPane();
    this.setSize(this.x,this.y);
    this.setTitle("IPTC Writer - HowTo");

    // A JEditorPane fires hyperlink events only while it is not editable, so this line is needed
    // for the listener registered next to receive clicks.
    htmlPane.setEditable(false);
    htmlPane.addHyperlinkListener(this);
    try {
      htmlPane.setPage(this.file);
    } catch(Exception e) {
      String errormeldung;
      errormeldung = "BAD URL ";
      errormeldung += this.file;
      errormeldung += " :*(";
      htmlPane.setText(errormeldung);
    }
    scrollPane = new JScrollPane(htmlPane);
    contentPane.add(scrollPane);

    this.centerScreen(); // Fenster ausrichten
  } // Konstruktor ende


  // Setzen einer neuen URL
  public boolean setPage(URL file) {
    try {
      // The field is updated before loading, so after a failure it holds the rejected URL and the
      // error text names it; unlike the constructor, only IOException is caught.
      this.file = file;
      htmlPane.setPage(this.file);
      }  catch(IOException e) {
        String errormeldung;
        errormeldung = "BAD URL ";
        errormeldung += this.file;
        errormeldung += " :*(";
        htmlPane.setText(errormeldung);
        return false;
      }
    return true;
  } // neue URL ende

  // Fenster ausrichten
  public void centerScreen() {
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension labelSize = this.getSize();
      if (labelSize.height > screenSize.height)
      labelSize.height = screenSize.height;
      if (labelSize.width > screenSize.width)
      labelSize.width = screenSize.width;
      // Clamping keeps a window larger than the screen at 0,0 instead of a negative position; for
      // example an 800x600 window on a 1024x768 screen lands at 112,84.
      this.setLocation((screenSize.width - labelSize.width) / 2,
                      (screenSize.height - labelSize.height) / 2);
  } // center Screen ende


  // äußere HTML Seite anzeigen wenn ein Link angeklickt wurde
  public void hyperlinkUpdate(HyperlinkEvent e) {

       // Links auf denen der Mauszeiger "aktiv" ist
       if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
         JEditorPane pane = (JEditorPane) e.getSource();
         // Frame links go to the document so only the target frame reloads; other links replace
         // the whole page, with load failures only printed and the file field left unchanged.
         if (e instanceof HTMLFrameHyperlinkEvent) {
           HTMLFrameHyperlinkEvent  evt = (HTMLFrameHyperlinkEvent)e;
           HTMLDocument doc = (HTMLDocument)pane.getDocument();
           doc.processHTMLFrameHyperlinkEvent(evt);
         } else {
           try{
              pane.setPage(e.getURL());
           }catch(Throwable t) {
            t.printStackTrace();
           }
         }
        // Mauszeiger auf "Hand" setzen
        } else if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // Mauszeiger auf default setzen
        } else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
                setCursor(Cursor.getDefaultCursor());
        }
    } // Mousehandler (hyperlinkUpdate) ende

} // Klassenende
