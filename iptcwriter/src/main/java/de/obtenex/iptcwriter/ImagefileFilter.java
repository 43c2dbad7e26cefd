package de.obtenex.iptcwriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import nads.pixelbox.TypeDetecting;

  public class ImagefileFilter implements FilenameFilter {

    private Vector beanClasses;

    public ImagefileFilter(Vector beanClass) {

      beanClasses = beanClass;

     }

    /**
     * A name is accepted when any bean recognises the first 20 bytes. Missing files and files that
     * cannot be opened, such as directories, are rejected. After another read error the beans
     * still check the partly filled array.
     */
    public boolean accept(File dir, String name) {

    // Um gaaaaanz sicher zu sein, testen wir die erste Zeichenkette des Bildes

    byte[] imageStringArray = new byte[20]; // Prüfstring - Länge von 20 Byte - je nach Dekoderanforderung

    boolean found = false;

    try (InputStream is = new FileInputStream(new File(dir.toString() + File.separator + name))) {
      is.read(imageStringArray);  // lade imageStringArray mit den ersten 20 Bytes
      } catch(FileNotFoundException e) {
        return found;
      } catch (IOException e){
        System.err.println("Fehler beim Lesen der Datei " + name);
        e.printStackTrace();
      }

    // Stops at the first bean that accepts.
    for (int i=0; (i < beanClasses.size()) && (found == false) ; i++) {
      // frage die übergebenen Beans, ob sie den Dateityp verarbeiten können
      if (((TypeDetecting)beanClasses.elementAt(i)).canHandleFileType(imageStringArray, new File(dir.toString() + File.separator + name), dir.toString() + File.separator + name) != null) found = true;
    }

    return found;

    }
  }
