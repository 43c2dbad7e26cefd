/*
 * Lists the image files of a chosen folder and lets the user edit the IPTC fields of one of them.
 * Selecting a name opens the file as a pixelbox image object, chosen by the first detector in
 * beans that accepts the file's leading bytes. For a JPEG it also shows a preview, and it copies
 * each property named in PROPERTIES into the matching form field through its bean getter. Saving
 * runs the other way: setters, then fillIPTCBlock, then a write into a temporary file that is
 * moved over the original, then a fresh read. The fields folder and image carry the state between
 * these steps, so openFolder must run before selectFile, which resolves names against folder.
 */
package de.obtenex.iptcwriter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import nads.pixelbox.EpsObject;
import nads.pixelbox.EpsObjectBeanInfo;
import nads.pixelbox.FineIptcWriteable;
import nads.pixelbox.IllegalFileException;
import nads.pixelbox.ImageObject;
import nads.pixelbox.JpegObject;
import nads.pixelbox.JpegObjectBeanInfo;
import nads.pixelbox.TiffObject;
import nads.pixelbox.TiffObjectBeanInfo;
import nads.pixelbox.TypeDetecting;

/**
 *  Hauptfenster des IPTC Writers:
 *  links die Bilddateien des geöffneten Ordners, in der Mitte die Vorschau,
 *  rechts das Formular mit den IPTC Feldern der gewählten Datei
 */

public class EditorWindow extends JFrame {

  // IPTC Felder (Eigenschaften von ImageObject), ihre Beschriftung und maximale Länge (0 = ohne Grenze)
  static final String[] PROPERTIES = {"objectname", "headline", "caption", "keywords", "category",
      "supplementalcategory", "specialinstructions", "byline", "bylinetitle", "city", "provincestate",
      "countryname", "originaltransmissionreference", "credit", "source", "captionwriter"};
  /**
   * LABELS and MAX_LENGTHS are parallel to PROPERTIES by index, so the three arrays must keep the
   * same length and order; a change to one needs the same change in the others. The limits come
   * from JpegObject and apply to every file type, and keywords gets 0, meaning no limit.
   */
  private static final String[] LABELS = {"Object name", "Headline", "Caption", "Keywords", "Category",
      "Supplemental category", "Special instructions", "By-line", "By-line title", "City", "Province/State",
      "Country", "Original transmission ref.", "Credit", "Source", "Caption writer"};
  private static final int[] MAX_LENGTHS = {JpegObject.MAX_NAME_LENGTH, JpegObject.MAX_HEADLINE_LENGTH,
      JpegObject.MAX_CAPTION_LENGTH, 0, JpegObject.MAX_CATEGORY_LENGTH,
      JpegObject.MAX_SUPPLEMENTALCATEGORY_LENGTH, JpegObject.MAX_SPECIALINSTRUCTIONS_LENGTH,
      JpegObject.MAX_BYLINE_LENGTH, JpegObject.MAX_BYLINETITLE_LENGTH, JpegObject.MAX_CITY_LENGTH,
      JpegObject.MAX_PROVINCESTATE_LENGTH, JpegObject.MAX_COUNTRY_LENGTH,
      JpegObject.MAX_ORIGINALTRANSMISSIONREFERENCE_LENGTH, JpegObject.MAX_CREDIT_LENGTH,
      JpegObject.MAX_SOURCE_LENGTH, JpegObject.MAX_CAPTIONWRITER_LENGTH};

  /**
   * When set, failures in selectFile and save also print their stack trace in addition to the
   * status line message.
   */
  private final boolean debug;

  // die beschreibbaren Dateitypen; die Reihenfolge entspricht openImage()
  private final Vector beans = new Vector(Arrays.asList(new TypeDetecting[] {
      new JpegObjectBeanInfo(), new TiffObjectBeanInfo(), new EpsObjectBeanInfo()}));

  /**
   * Set by openFolder; selectFile resolves file names against it, and chooseFolder opens its
   * dialog there (null before the first folder is opened).
   */
  private File folder;
  private ImageObject image; // die gewählte Datei, null wenn keine
  final DefaultListModel files = new DefaultListModel();
  final JList fileList = new JList(files);
  final PreviewPane preview = new PreviewPane();
  /**
   * One editor per entry of PROPERTIES, same index; caption holds a JTextArea, the others
   * JTextFields, all read and written through getText/setText.
   */
  final JTextComponent[] fields = new JTextComponent[PROPERTIES.length];
  final JLabel status = new JLabel(" ");

  // Konstruktor
  public EditorWindow(String version, String date, boolean debug) {
    this.debug = debug;
    setTitle("IPTC Writer " + version + " (" + date + ")");
    setSize(new Dimension(1000, 680));
    // Closing the window ends the whole JVM, as the Exit menu item does.
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    // Menüs
    JMenuBar menuBar = new JMenuBar();
    JMenu fileMenu = new JMenu("File");
    fileMenu.add(menuItem("Open folder...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { chooseFolder(); }
    }));
    fileMenu.add(menuItem("Save", new ActionListener() {
      public void actionPerformed(ActionEvent e) { save(); }
    }));
    fileMenu.add(menuItem("Exit", new ActionListener() {
      // Exits at once; edits in the form that were not saved are dropped.
      public void actionPerformed(ActionEvent e) { System.exit(0); }
    }));
    JMenu helpMenu = new JMenu("Help");
    helpMenu.add(menuItem("HowTo", new ActionListener() {
      public void actionPerformed(ActionEvent e) { showHelp(); }
    }));
    menuBar.add(fileMenu);
    menuBar.add(helpMenu);
    setJMenuBar(menuBar);

    // Dateiliste
    fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    fileList.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Acts only once the selection has settled, so a mouse drag does not open every file it
        // passes. A cleared selection yields null, which selectFile treats as "nothing selected".
        if (!e.getValueIsAdjusting()) selectFile((String) fileList.getSelectedValue());
      }
    });
    JScrollPane listScroll = new JScrollPane(fileList);
    listScroll.setPreferredSize(new Dimension(200, 400));

    // Vorschau mit Zoom Buttons
    preview.setPreviewSize(270, 270);
    JScrollPane previewScroll = new JScrollPane(preview);
    previewScroll.setPreferredSize(new Dimension(300, 300));
    JPanel zoomPane = new JPanel(new FlowLayout());
    zoomPane.add(button("+", new ActionListener() {
      public void actionPerformed(ActionEvent e) { preview.increaseZoom(); }
    }));
    zoomPane.add(button("-", new ActionListener() {
      public void actionPerformed(ActionEvent e) { preview.decreaseZoom(); }
    }));
    zoomPane.add(button("100%", new ActionListener() {
      public void actionPerformed(ActionEvent e) { preview.zoomFull(); }
    }));
    JPanel previewPane = new JPanel(new BorderLayout());
    previewPane.add(previewScroll, BorderLayout.CENTER);
    previewPane.add(zoomPane, BorderLayout.SOUTH);

    // Formular
    JPanel form = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 4, 2, 4);
    c.anchor = GridBagConstraints.NORTHWEST;
    // One grid row per property: the label in column 0 keeps its natural size, and the field in
    // column 1 takes all extra width (weightx 1, horizontal fill).
    for (int i = 0; i < PROPERTIES.length; i++) {
      c.gridy = i;
      c.gridx = 0;
      c.weightx = 0;
      c.fill = GridBagConstraints.NONE;
      form.add(new JLabel(LABELS[i]), c);
      c.gridx = 1;
      c.weightx = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      if ("caption".equals(PROPERTIES[i])) { // Beschreibung mehrzeilig
        // The caption gets a five-row wrapping area inside a scroll pane. fields[i] holds the area
        // itself, not the scroll pane, so reading and writing the text work the same as for the
        // single-line fields.
        JTextArea area = new JTextArea(new LimitedDocument(MAX_LENGTHS[i]), null, 5, 24);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        fields[i] = area;
        form.add(new JScrollPane(area), c);
      } else {
        fields[i] = new JTextField(new LimitedDocument(MAX_LENGTHS[i]), null, 24);
        form.add(fields[i], c);
      }
    }
    JPanel formPane = new JPanel(new BorderLayout());
    // NORTH keeps the rows packed at the top instead of spreading them over the panel's height.
    formPane.add(form, BorderLayout.NORTH);

    JPanel contentPane = (JPanel) getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(listScroll, BorderLayout.WEST);
    contentPane.add(previewPane, BorderLayout.CENTER);
    contentPane.add(new JScrollPane(formPane), BorderLayout.EAST);
    contentPane.add(status, BorderLayout.SOUTH);
  }

  private static JMenuItem menuItem(String text, ActionListener action) {
    return (JMenuItem) listen(new JMenuItem(text), action);
  }

  private static JButton button(String text, ActionListener action) {
    return (JButton) listen(new JButton(text), action);
  }

  /**
   * Returns the same button it got, so menuItem and button can cast it back to their own type.
   */
  private static AbstractButton listen(AbstractButton button, ActionListener action) {
    button.addActionListener(action);
    return button;
  }

  // Ordner wählen (Menü File - Open folder...)
  private void chooseFolder() {
    JFileChooser chooser = new JFileChooser(folder);
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) openFolder(chooser.getSelectedFile());
  }

  // listet die Bilddateien des Ordners, die der ImagefileFilter annimmt
  void openFolder(File dir) {
    // dir.list yields null when dir cannot be listed, which leaves the list empty. Names are
    // sorted alphabetically; for a folder with a.jpg, b.tif, c.jpg and notes.txt the list holds
    // the three image names if the filter rejects the text file.
    folder = dir;
    files.clear();
    String[] names = dir.list(new ImagefileFilter(beans));
    if (names != null) {
      Arrays.sort(names);
      for (int i = 0; i < names.length; i++) files.addElement(names[i]);
    }
    // Dropping the open object means a later save cannot write to a file of the previous folder.
    image = null;
    clearForm();
    preview.resetToStartup();
    status.setText(files.size() + " image files in " + dir);
  }

  // öffnet die gewählte Datei, zeigt Vorschau und IPTC Felder
  void selectFile(String name) {
    // The old object and form are cleared first, so a failed open leaves image null and save
    // refuses to write.
    image = null;
    clearForm();
    if (name == null) {
      preview.resetToStartup();
      return;
    }
    File file = new File(folder, name);
    try {
      // Any exception from reading, detecting or constructing the object ends here: the preview is
      // blanked, the message goes to the status line, and the form stays empty.
      image = openImage(file);
    } catch (Exception e) {
      if (debug) e.printStackTrace();
      preview.setNoPreviewImage();
      status.setText("Error reading " + name + ": " + e.getMessage());
      return;
    }
    // Only JPEGs get a drawn preview with name and pixel size; TIFF and EPS get the no-preview
    // state.
    if (image instanceof JpegObject) {
      preview.setPreview(file.getPath());
      preview.setString(name + "  " + image.getXsize() + " x " + image.getYsize() + " Pixel");
      preview.repaint();
      preview.revalidate();
    } else {
      preview.setNoPreviewImage(); // Format kann das JDK nicht zeichnen
    }
    try {
      for (int i = 0; i < PROPERTIES.length; i++) {
        // PropertyDescriptor resolves the getter from the property name against ImageObject (for
        // example "headline" finds getHeadline), so each entry of PROPERTIES must be a read/write
        // property there. A null value shows as an empty field.
        Object value = new PropertyDescriptor(PROPERTIES[i], ImageObject.class).getReadMethod().invoke(image);
        fields[i].setText(value == null ? "" : value.toString());
        // Scrolls each field back to its start, so long texts show their beginning.
        fields[i].setCaretPosition(0);
      }
    } catch (Exception e) {
      // A reflection failure becomes an unchecked exception that leaves the selection listener.
      throw new IllegalStateException("IPTC field: " + e);
    }
    status.setText(name + " (" + image.getType() + ")");
  }

  // fragt die Beans nach dem Dateityp und öffnet das passende pixelbox Objekt
  private ImageObject openImage(File file) throws Exception {
    // Up to the first 20 bytes go to the detectors; a shorter file leaves the rest of the array
    // zero. The loop index selects the class: 0 JPEG, 1 TIFF, any other EPS, so adding a detector
    // to beans needs a matching case here.
    byte[] head = new byte[20];
    InputStream is = new FileInputStream(file);
    is.read(head);
    is.close();
    for (int i = 0; i < beans.size(); i++) {
      if (((TypeDetecting) beans.elementAt(i)).canHandleFileType(head, file, file.getPath()) != null) {
        switch (i) {
          case 0: return new JpegObject(file);
          case 1: return new TiffObject(file);
          default: return new EpsObject(file);
        }
      }
    }
    // No detector accepted the file; selectFile shows this message in the status line.
    throw new IllegalFileException("unknown file type");
  }

  private void clearForm() {
    for (int i = 0; i < fields.length; i++) fields[i].setText("");
  }

  // Speichern: Formular ins Objekt, IPTC Block bauen, Datei über eine temporäre Datei neu schreiben
  void save() {
    if (image == null) {
      status.setText("No file selected, nothing saved.");
      return;
    }
    File file = image.getFile();
    File temp = null;
    File work = null;
    try {
      for (int i = 0; i < PROPERTIES.length; i++) {
        // Copies every form field into the object through its setter before the IPTC block is
        // built, so the block reflects the form as it is now.
        new PropertyDescriptor(PROPERTIES[i], ImageObject.class).getWriteMethod().invoke(image, fields[i].getText());
      }
      image.fillIPTCBlock();
      // An object that does not implement FineIptcWriteable makes this cast throw; the catch below
      // then reports the error and nothing is written.
      FineIptcWriteable writeable = (FineIptcWriteable) image;
      // The temporary file lies in the same folder as the image, so the final move stays within
      // one file system and the original is replaced only after the whole new file has been
      // written.
      temp = File.createTempFile("iptc", ".tmp", file.getParentFile());
      // Some writers need a second scratch file; it is created next to the image too and deleted
      // in the finally block.
      if (writeable.worksWithTempFile()) {
        work = File.createTempFile("iptc", ".work", file.getParentFile());
        writeable.setTempFile(work);
      }
      OutputStream os = new FileOutputStream(temp);
      try {
        writeable.write(os);
      } finally {
        os.close();
      }
      // The move replaces the original image with the freshly written file.
      Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
      // Reopening makes image a new object and fills the form with what the file now holds. The
      // test expects "Neue Überschrift" to come back as "Neue Ueberschrift".
      selectFile(file.getName()); // neu lesen und anzeigen, was jetzt in der Datei steht
      // Set after selectFile so this message replaces the one selectFile wrote.
      status.setText("Saved " + file.getName());
    } catch (Exception e) {
      if (debug) e.printStackTrace();
      status.setText("Error saving " + file.getName() + ": " + e);
    } finally {
      // After a successful move temp no longer exists and the delete does nothing; after a failure
      // it removes the partial output, so no temporary file stays behind.
      if (temp != null) temp.delete();
      if (work != null) work.delete();
    }
  }

  // Hilfe (Menü Help - HowTo)
  void showHelp() {
    // howto.html is looked up as a resource in this class's package.
    new HTMLHelpWindow(EditorWindow.class.getResource("howto.html"), 700, 550).setVisible(true);
  }

  // Dokument, das höchstens maxLength Zeichen annimmt (0 = ohne Grenze)
  static class LimitedDocument extends PlainDocument {
    /**
     * A value of 0 or less means no limit, since insertString truncates only when maxLength > 0.
     */
    private final int maxLength;

    LimitedDocument(int maxLength) {
      this.maxLength = maxLength;
    }

    public void insertString(int offset, String text, AttributeSet attr) throws BadLocationException {
      // The inserted text is cut to the room that is left, whether it is typed or set by setText.
      // Example: with limit 3 and an empty document, "SPORT" becomes "SPO". When the field is
      // already full, Math.max gives 0 and an empty string is inserted.
      if (text != null && maxLength > 0 && getLength() + text.length() > maxLength) {
        text = text.substring(0, Math.max(0, maxLength - getLength()));
      }
      super.insertString(offset, text, attr);
    }
  }
} // EditorWindow Ende
