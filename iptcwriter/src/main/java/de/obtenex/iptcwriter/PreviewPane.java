package de.obtenex.iptcwriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.JPanel;

/**
 * Preview area. Fits the image into paneWidth x paneHeight, zooms it by an integer scaleFactor and
 * draws two info lines over it. While firstTime is true it shows a placeholder image, ignores zoom
 * and draws no info text.
 */
public class PreviewPane extends JPanel {

  protected final boolean DEBUG = false;

  private JPanel contentPane = this;
  private Image scaledImage, pbicon;
  private int imageWidth = 270; //Bildgröße
  private int imageHeight = 170;
  private int paneWidth = 270;  // Panelgröße
  private int paneHeight = 170;
  private float imageRatio = 1; // Seitenverhältnis des Bildes
  private float paneRatio = 1;  // Seitenverhältnis der Vorschaufläche
  private int offset;
  private String imageLoc = ""; // Name des Bildes
  private int scaleFactor = 1; // Zoommultiplikator, default 1
  private String text = "";
  private String imageInfos = "";
  private String loading = "Loading ..."; // Hinweistext
  private int textX = 45; // default Startposition für Infos u. Hinweis
  private int textY = 20; // müssen um 20 bzw. 25 erhöht werden. (dann sieht alles gut aus)
  private boolean firstTime = true;   // boolean Verbindung zwischen resetToStartup und dem Rest, des Zeichnens, ob erster Start

  private MediaTracker mt;  // Mediatracker global anlegen

  //Konstruktor der Vorschaufläche
  public PreviewPane() {
    imageLoc =""; // anfangs kein Bild
    scaledImage = null;

    // hole das kleine Logo in pbicon
    pbicon = Toolkit.getDefaultToolkit().getImage(PreviewPane.class.getResource("images/pbicon.gif"));

    // hole Bild in scaledImage
    scaledImage = Toolkit.getDefaultToolkit().getImage(PreviewPane.class.getResource("images/welcome.gif"));

    // Mediatracker vorbereiten
    mt = new MediaTracker(this);
  }

  // Setzt das anzuzeigende Bild, Variable imageLoc beinhaltet Pfad/Name
  public void setPreview(String imageLoc) {
    // Leaves placeholder mode, so scaleImage and the info lines become active.
    firstTime = false;
    this.imageLoc = imageLoc; // Setzen von imageLoc
    scaleFactor = 1;
    setPreferredSize( new Dimension( paneWidth,paneHeight ) );// Preview Fenster Vorgabe
    scaleImage();
  }

  // zu Beginn muss die Vorschaufläche genau die Größe des Bildberichs haben
  public void setPreviewSize(int width, int height) {
    paneWidth = width;
    paneHeight = height;
    // Float division gives the shape of the pane, e.g. 270 / 270 = 1.0. It is compared with
    // imageRatio to choose which side to fit.
    paneRatio = getFloat(paneWidth) / getFloat(paneHeight);
  }

  // Bild-Zoom "+" Button
  public void increaseZoom() {
    // scaleFactor reaches at most 11, because it is incremented while it is still <= 10.
    if( scaleFactor <= 10 ) {
    scaleFactor++;
    scaleImage(); // vergrößert
    repaint();  // Rahmen neu zeichnen
    updateUI(); // Rahmen neu anordnen
    }
  }

  // Bild-Zoom "-" Button
  public void decreaseZoom() {
    if( scaleFactor > 1 ) {
    scaleFactor--;
    scaleImage(); // verkleinert
    repaint();  // Rahmen neu zeichnen
    updateUI(); // Rahmen neu anordnen
    }
  }

  // int float macht hier eigentlich keinen Sinn, ist aber nötig zum Berechnen des Seitenverhältnisses
  private float getFloat(int number) {
  float result = 0;
    result = Float.valueOf(String.valueOf(number)).floatValue();
    return result;
  }

  // skaliere das Bild sehr einfach,
  // dritter Parameter kann in der Qualität angepasst werden
  private void scaleImage() {

    if (firstTime) return; //aktuell kein Bild geöffnet

    // Infozeile löschen, wird an anderer Stelle korrekt neu geschrieben
    clearImageInfos();

    Image orig = null;

    // getImage loads asynchronously. The wait below is what makes getWidth/getHeight return real
    // sizes instead of -1.
    orig = Toolkit.getDefaultToolkit().getImage(imageLoc); // hole originalimage::orig

    // All images share id 0 on this one tracker. Removing each one after its wait keeps later
    // waits from depending on earlier images.
    mt.addImage(orig, 0); // addImage (medium, id)
    try{
      mt.waitForID(0); // id Reihen
    } catch(InterruptedException e) { mt.removeImage(orig, 0); orig.flush(); }
    catch (OutOfMemoryError oome) { mt.removeImage(orig, 0); orig.flush(); }

    mt.removeImage(orig, 0); // Image wieder löschen


   imageWidth =  orig.getWidth(this); // setze Variable auf exakte Bildgröße
   imageHeight = orig.getHeight(this);

   // Example: 3000 x 2000 pixels gives 1.5.
   imageRatio = (getFloat(imageWidth) / getFloat(imageHeight)); // Seitenverhältnis

    // Da keine Skalierung mit Misspassungen erfolgt
    // können Verschiebungen auch wegfallen, bzw. durch 0 ersetzt werden

    if(scaleFactor > 1) {
    // Centering applies only at zoom 1. Zoomed images start at the corner and are scrolled.
    this.offset  = 0;
    } else {
    // Example for pane 270 x 270: a 2000 x 3000 image (0.667) is 180 wide, so offset (270 - 180) /
    // 2 = 45 to the right. A 3000 x 2000 image (1.5) is 180 high, so 45 down. With equal ratios
    // the offset keeps its old value, but paintComponent then draws at 0,0.
    if(imageRatio < paneRatio)
    this.offset = (this.paneWidth - Math.round(imageRatio * paneHeight)) / 2;
    else if(imageRatio > paneRatio)
    this.offset = (this.paneHeight - Math.round(paneWidth / imageRatio)) / 2;
    }

    // Tall image: the height is fitted to paneHeight times the zoom and the width follows from the
    // ratio.
    if(imageRatio < paneRatio) {
    //Scale the height
    setPreferredSize( new Dimension( Math.round(imageRatio * paneHeight) * scaleFactor, paneHeight * scaleFactor ) );
    scaledImage = orig.getScaledInstance(Math.round(imageRatio * paneHeight) * scaleFactor, paneHeight * scaleFactor, Image.SCALE_SMOOTH);

    mt.addImage(scaledImage, 0); // addImage (medium, id)
    try{
      mt.waitForID(0); // id Reihen
    } catch(InterruptedException e) { mt.removeImage(scaledImage, 0); scaledImage.flush(); }

    mt.removeImage(scaledImage, 0); // Image wieder löschen
    orig.flush(); // da orig nicht mehr benötigt, kann mit flush Speicher freigegeben werden!

    // The int product is formed before the cast. Example: 270 * 1 * 100 / 3000 = 9.0 percent.
    float zoom = (float)(paneHeight * scaleFactor * 100) / imageHeight;
    imageInfos ="Zoom: " + zoom + "%";           // setze Infoanzeige
    } else if(imageRatio > paneRatio) {
    //Scale the width
    setPreferredSize( new Dimension( paneWidth * scaleFactor, Math.round(paneWidth / imageRatio) * scaleFactor ) );
    scaledImage = orig.getScaledInstance(paneWidth  * scaleFactor, Math.round(paneWidth / imageRatio) * scaleFactor, Image.SCALE_SMOOTH);
    mt.addImage(scaledImage, 0); // addImage (medium, id)
    try{
      mt.waitForID(0); // id Reihen
    } catch(InterruptedException e) { mt.removeImage(scaledImage, 0); scaledImage.flush(); }

    mt.removeImage(scaledImage, 0); // Image wieder löschen
    orig.flush(); // da orig nicht mehr benötigt, kann mit flush Speicher freigegeben werden!

    // Example: 270 * 2 * 100 / 3000 = 18.0 percent.
    float zoom = (float)(paneWidth * scaleFactor * 100) / imageWidth;
    imageInfos ="Zoom: " + zoom + "%";          // setze Infoanzeige
    } else  {

    // Same ratio as the pane: both sides fill the pane exactly.
    setPreferredSize( new Dimension( paneWidth * scaleFactor, paneHeight * scaleFactor ) );
    scaledImage = orig.getScaledInstance(paneWidth * scaleFactor, paneHeight * scaleFactor, Image.SCALE_SMOOTH);
    mt.addImage(scaledImage, 0); // addImage (medium, id)
    try{
      mt.waitForID(0); // id Reihen
    } catch(InterruptedException e) { mt.removeImage(scaledImage, 0); scaledImage.flush(); }

    mt.removeImage(scaledImage, 0); // Image wieder löschen
    orig.flush(); // da orig nicht mehr benötigt, kann mit flush Speicher freigegeben werden!

    float zoom = (float)(paneWidth * scaleFactor * 100) / imageWidth;
    imageInfos ="Zoom: " + zoom + "%"; // setze Infolabel auf Zoom-Wert
    }
  }

  // hole die Bildgröße und schreibe die Variablen neu
  private void getImageSize(String imageLoc) {
  // Uses its own tracker and waits for all its images, separate from mt.
  Image image = Toolkit.getDefaultToolkit().getImage(imageLoc);

  MediaTracker tracker = new MediaTracker(this);
  tracker.addImage(image, 0);
  try {
    tracker.waitForAll();
  } catch(InterruptedException e) {image.flush();}

  this.imageWidth = image.getWidth(this);
  imageHeight = image.getHeight(this);
  }

  // Setze Text für die Info Bar
  public void setString(String text) {
    this.text = text;
  }


  // Veränderung der Textposition
  public void setTextPos(int x, int y) {
    // Adds 25 and 20 to x and y, e.g. (20, 0) gives the default position (45, 20).
    this.textX = x + 25;
    this.textY = y + 20;
    repaint();
    updateUI();
  }

  // Anzeige des Bildes in 100%
  public void zoomFull() {
    // Shows the original unscaled. The preferred size becomes the image size, so the surrounding
    // scroll pane scrolls over it.
    if (firstTime) return; //fals kein Bild geöffnet
    scaledImage =  Toolkit.getDefaultToolkit().getImage(imageLoc); // hole originalimage

   MediaTracker tracker = new MediaTracker(this);
    tracker.addImage(scaledImage, 0);
    try{
      tracker.waitForAll(); // id Reihen
    } catch(InterruptedException e) { }

    imageWidth =  scaledImage.getWidth(this); // setze Variable auf exakte Bildgröße
    imageHeight = scaledImage.getHeight(this);

    imageInfos = imageWidth + " x " + imageHeight + " Pixel (100%)"; // setlabel

    this.offset = 0;
    scaleFactor = 2;   //setze 200% beim Vergleich, damit immer auch gezoomt wird

    imageRatio = (getFloat(imageWidth) / getFloat(imageHeight)); // Seitenverhältnis


    setPreferredSize(new Dimension(imageWidth, imageHeight));
    repaint();  // Rahmen neu zeichnen
    updateUI(); // Rahmen neu anordnen
  }

  // Infos über das Bild löschen
  private void clearImageInfos() {
    imageInfos = "";
  }

  /**
   * "Loading ..." is drawn first and stays visible until the image pixels arrive and cover it.
   * Each info line gets a black copy 1 pixel right and up as a shadow. The image info is 20 pixels
   * below the text line.
   */
  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    // fülle in hellgrau
    g.setColor(new Color(200, 200, 200));
    g.fillRect(0, 0, getSize().width, getSize().height);

    if (scaledImage != null) {
      // After a reset the ratios still come from the last image, but offset is 0, so the
      // placeholder is drawn at the corner in every branch.
      if (imageRatio < paneRatio) { // höheres Bild als Container
        g.setColor(Color.black);
        g.drawString(this.loading, this.textX + this.offset + 20, this.textY + 100);
        //Fill in the left and right
        g.drawImage(scaledImage, offset, 0, this);
      } else if(imageRatio > paneRatio) { //breites Bild
        g.setColor(Color.black);
        g.drawString(this.loading, this.textX + 20, this.textY + 100);
        //Fill in the top and bottom
        g.drawImage(scaledImage, 0, offset, this);
      } else g.drawImage(scaledImage, 0, 0, this);

    }

    // keine Infotexte zeichnen, wenn das Programm startet.
    if (!firstTime) {
    // Schatten - untere Infozeile
    g.setColor(Color.black);
    g.drawString(text, this.textX + 1, this.textY - 1);
    g.setColor(Color.white);
    g.drawString(text, this.textX, this.textY);

    // Schatten - Bildinfozeile
    g.setColor(Color.black);
    g.drawString(imageInfos, this.textX + 1, this.textY + 19);
    g.setColor(Color.white);
    g.drawString(imageInfos, this.textX, this.textY + 20);
    }

   }

  //Text für die Anzeige beim Laden setzen
  public void setLoading(String text) {
    this.loading = text;
  }      // ende setLoading

  //reset Methode zum Setzen des Standards Bildes
  //Groesse wird auf 270 Pixel im Quadrat gesetzt
  public void resetToStartup(){
    // firstTime makes scaleImage and zoomFull return early and hides the info lines until the next
    // setPreview.
    firstTime = true;
    scaledImage = Toolkit.getDefaultToolkit().getImage(PreviewPane.class.getResource("images/welcome.gif"));
    setPreferredSize( new   Dimension( 270,270 ));
    this.offset = 0;
    repaint();
    updateUI();
   } //Ende reset

  //Methode zum Setzen des "kein Preview"-Bildes
  public void setNoPreviewImage(){
    // Same placeholder mode as resetToStartup, only with a different image.
    firstTime = true;
    scaledImage = Toolkit.getDefaultToolkit().getImage(PreviewPane.class.getResource("images/nopreview.gif"));
    setPreferredSize( new   Dimension( 270,270 ));
    this.offset = 0;
    repaint();
    updateUI();
   } //Ende noPreviewImage
} //Ende der Klasse
