/*
 * Runs the editor as a user would, with real windows, driving Swing through invokeAndWait so that
 * each assertion sees the finished change. The start tests create a Launcher and expect a visible
 * splash JWindow first and the EditorWindow about three seconds later, with and without config.cfg
 * in the working directory. The other tests build images in a TemporaryFolder, open that folder,
 * select files, check preview sizes and form contents, save and read the JPEG back, and follow a
 * link in the help window. Every window is disposed after each test.
 */
package de.obtenex.iptcwriter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.JTextComponent;

import nads.pixelbox.JpegObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The IPTC Writer as a user runs it, under Xvfb. */
public class EditorWindowTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @After
  public void closeWindows() {
    // Disposing every window keeps the lookups of the next test from finding a window left over
    // from this one.
    for (Window w : Window.getWindows()) w.dispose();
  }

  private static void onEdt(Runnable r) throws Exception {
    // Blocks until r has run on the event thread, so the following assertions see its effects.
    SwingUtilities.invokeAndWait(r);
  }

  /**
   * Returns the first visible window of the given type, or null if there is none.
   */
  private static <T extends Window> T visible(Class<T> type) {
    for (Window w : Window.getWindows()) {
      if (type.isInstance(w) && w.isVisible()) return type.cast(w);
    }
    return null;
  }

  /**
   * Writes a black 400 x 300 image in the given ImageIO format into the temporary folder.
   */
  private File image(String name, String format) throws Exception {
    File file = new File(tmp.getRoot(), name);
    ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), format, file);
    return file;
  }

  private static JTextComponent field(EditorWindow w, String property) {
    // Finds a form field through the position of its property in EditorWindow.PROPERTIES.
    return w.fields[Arrays.asList(EditorWindow.PROPERTIES).indexOf(property)];
  }

  @Test
  public void startShowsTheSplashThenTheEditor() throws Exception {
    // config.cfg lies in the module folder, the tests' working directory
    onEdt(() -> new Launcher());
    assertNotNull(visible(JWindow.class));
    // Relies on timing: three seconds are assumed to be enough for the splash to give way to the
    // editor.
    Thread.sleep(3000);
    EditorWindow editor = visible(EditorWindow.class);
    assertNotNull(editor);
    assertTrue(editor.getTitle().contains("IPTC Writer 1.02"));
  }

  @Test
  public void startWithoutConfigFileStillShowsTheEditor() throws Exception {
    // Moves config.cfg out of the working directory; the finally block puts it back even when an
    // assertion fails.
    File config = new File("config.cfg"), away = new File("config.cfg.away");
    assertTrue(config.renameTo(away));
    try {
      onEdt(() -> new Launcher());
      assertNotNull(visible(JWindow.class));
      Thread.sleep(3000);
      assertNotNull(visible(EditorWindow.class));
    } finally {
      away.renameTo(config);
    }
  }

  @Test
  public void opensAFolderEditsAndSavesTheIptcOfAJpeg() throws Exception {
    File jpeg = image("a.jpg", "jpg");
    image("b.tif", "tiff");
    File square = new File(tmp.getRoot(), "c.jpg");
    ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg", square);
    // An empty text file that the folder listing must leave out.
    new FileOutputStream(new File(tmp.getRoot(), "notes.txt")).close();
    EditorWindow w = new EditorWindow("1.02", "25.10.2002", false);

    onEdt(() -> w.openFolder(tmp.getRoot()));
    // Only the three images appear, in sorted order.
    assertEquals(Arrays.asList("a.jpg", "b.tif", "c.jpg"), Collections.list(w.files.elements()));

    onEdt(() -> w.fileList.setSelectedValue("c.jpg", false)); // as square as the pane
    onEdt(w.preview::increaseZoom);
    // With the square 300 x 300 image, one zoom step doubles the 270 preview width to 540.
    assertEquals(540, w.preview.getPreferredSize().width);

    onEdt(() -> w.fileList.setSelectedValue("a.jpg", false));
    assertEquals("a.jpg", field(w, "headline").getText());
    // Width 270 again shows that selecting another file resets the zoom.
    assertEquals(270, w.preview.getPreferredSize().width);
    onEdt(w.preview::increaseZoom);
    assertEquals(540, w.preview.getPreferredSize().width);

    onEdt(() -> {
      field(w, "headline").setText("Neue Überschrift");
      // SPORT is longer than the category limit, so LimitedDocument keeps only SPO.
      field(w, "category").setText("SPORT"); // the field takes three characters
      // The edits and the save run in one event-thread task, so save reads the new texts.
      w.save();
    });
    JpegObject saved = new JpegObject(jpeg);
    assertEquals("Neue Ueberschrift", saved.getHeadline());
    assertEquals("SPO", saved.getCategory());
    assertEquals("Neue Ueberschrift", field(w, "headline").getText()); // read again after saving
    // Four entries mean save left neither its .tmp nor its .work file in the folder.
    assertEquals(4, tmp.getRoot().list().length); // a.jpg, b.tif, c.jpg, notes.txt: no temporary file left
  }

  @Test
  public void saveWithoutASelectedFileWritesNothing() throws Exception {
    File jpeg = image("a.jpg", "jpg");
    byte[] before = Files.readAllBytes(jpeg.toPath());
    EditorWindow w = new EditorWindow("1.02", "25.10.2002", false);
    onEdt(() -> {
      w.openFolder(tmp.getRoot());
      w.fileList.setSelectedValue("a.jpg", false);
      // Clearing the selection calls selectFile(null), which drops the open image, so the save
      // that follows must refuse to write.
      w.fileList.clearSelection();
      w.save();
    });
    assertEquals("", field(w, "headline").getText());
    assertTrue(w.status.getText().startsWith("No file selected"));
    // The JPEG must be unchanged byte for byte.
    assertArrayEquals(before, Files.readAllBytes(jpeg.toPath()));
  }

  @Test
  public void helpShowsTheHowToAndFollowsItsLinks() throws Exception {
    EditorWindow w = new EditorWindow("1.02", "25.10.2002", false);
    onEdt(w::showHelp);
    HTMLHelpWindow help = visible(HTMLHelpWindow.class);
    assertTrue(help.htmlPane.getPage().getPath().endsWith("howto.html"));
    // A link to the #edit anchor of the same page, passed straight to hyperlinkUpdate as an
    // ACTIVATED event; the pane's page should then carry that anchor.
    URL link = new URL(help.htmlPane.getPage(), "#edit");
    onEdt(() -> help.hyperlinkUpdate(new HyperlinkEvent(help.htmlPane, HyperlinkEvent.EventType.ACTIVATED, link)));
    assertEquals("edit", help.htmlPane.getPage().getRef());
  }
}
