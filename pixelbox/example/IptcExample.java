/*
 * A command-line run of the pixelbox library on one image file. It reads the first 64 bytes and
 * asks four detectors in turn until one returns a MIME type, then builds the matching image object
 * from the type's prefix and prints its size, resolution and a few IPTC fields. A non-empty second
 * argument becomes the new headline, and the file is written as FILE.new and renamed over the
 * original. A third argument builds a server configuration that points at stubs/bin, then writes a
 * 120 x 120 thumbnail and a copy into that directory.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import nads.pixelbox.Configuration;
import nads.pixelbox.Dimension;
import nads.pixelbox.EpsObject;
import nads.pixelbox.EpsObjectBeanInfo;
import nads.pixelbox.FineIptcWriteable;
import nads.pixelbox.IllustratorObject;
import nads.pixelbox.IllustratorObjectBeanInfo;
import nads.pixelbox.ImageObject;
import nads.pixelbox.JpegObject;
import nads.pixelbox.JpegObjectBeanInfo;
import nads.pixelbox.MimeType;
import nads.pixelbox.Scalable;
import nads.pixelbox.ServerContext;
import nads.pixelbox.TiffObject;
import nads.pixelbox.TiffObjectBeanInfo;
import nads.pixelbox.TypeDetecting;
import nads.pixelbox.base.SysConfig;
import nads.pixelbox.base.SystemIO;

/**
 * Example for the pixelbox library:
 * IptcExample FILE [HEADLINE [TARGETDIR]]
 * prints the properties and IPTC fields of an image file, sets a new headline and writes the
 * file anew (HEADLINE not empty), and makes a 120x120 thumbnail and a copy in TARGETDIR
 * through the server programs in stubs/bin.
 */
public class IptcExample {

    public static void main(String[] args) throws Exception {
        File file = new File(args[0]);
        // A file shorter than 64 bytes leaves the rest of head zero.
        byte[] head = new byte[64];
        InputStream in = new FileInputStream(file);
        in.read(head);
        in.close();

        TypeDetecting[] detectors = { new JpegObjectBeanInfo(), new TiffObjectBeanInfo(),
                new EpsObjectBeanInfo(), new IllustratorObjectBeanInfo() };
        MimeType type = null;
        // Stops at the first detector that returns a type, so the order of the array decides
        // between detectors that both accept a file.
        for (int i = 0; i < detectors.length && type == null; i++) {
            type = detectors[i].canHandleFileType(head, file, file.getName());
        }
        if (type == null) {
            System.err.println("unknown file type: " + file);
            System.exit(1);
        }
        String t = type.toString();
        // The class is picked by the prefix of the MIME string; any type that is not JPEG, TIFF or
        // EPS falls through to IllustratorObject.
        ImageObject image = t.startsWith(JpegObject.TYPE) ? new JpegObject(file)
                : t.startsWith(TiffObject.TYPE) ? new TiffObject(file)
                : t.startsWith(EpsObject.TYPE) ? (ImageObject) new EpsObject(file)
                : new IllustratorObject(file);

        System.out.println("type:       " + type);
        System.out.println("size:       " + image.getXsize() + " x " + image.getYsize() + " pixel");
        System.out.println("resolution: " + image.getXresolution() + " x " + image.getYresolution());
        System.out.println("headline:   " + image.getHeadline());
        System.out.println("caption:    " + image.getCaption());
        System.out.println("keywords:   " + image.getKeywords());
        System.out.println("by-line:    " + image.getByline());
        System.out.println("city:       " + image.getCity());

        // An empty second argument skips writing, so a target directory can be given without
        // changing the file.
        if (args.length > 1 && args[1].length() > 0) {
            if (!(image instanceof FineIptcWriteable)) {
                System.err.println("cannot write IPTC into " + type);
                System.exit(1);
            }
            FineIptcWriteable writeable = (FineIptcWriteable) image;
            image.setHeadline(args[1]);
            // The IPTC block is built after the new headline is set, so the written block contains
            // it.
            image.fillIPTCBlock();
            // The new file goes next to the original as FILE.new; the scratch file FILE.tmp, if
            // the writer used one, is deleted once writing is done.
            File out = new File(file.getPath() + ".new");
            if (writeable.worksWithTempFile()) {
                writeable.setTempFile(new File(file.getPath() + ".tmp"));
            }
            OutputStream os = new FileOutputStream(out);
            writeable.write(os);
            os.close();
            new File(file.getPath() + ".tmp").delete();
            // renameTo reports failure by returning false; the program then exits with status 1
            // and leaves FILE.new in place.
            if (!out.renameTo(file)) {
                System.err.println("cannot replace " + file);
                System.exit(1);
            }
            System.out.println("written:    headline '" + args[1] + "' into " + file);
        }

        if (args.length > 2) {
            // the host's part: the server configuration, pointing at the programs in stubs/bin
            String bin = new File("stubs/bin").getAbsolutePath() + File.separator;
            Properties props = new Properties();
            props.setProperty("server.bindir", bin);
            // Keys of the form PBDB.types.<type>.scaleprog, the form Configuration.getTypeProperty
            // reads: JPEG uses scalejpeg, the other three types use scaleimage.
            props.setProperty("PBDB.types." + JpegObject.TYPE + ".scaleprog", "scalejpeg");
            props.setProperty("PBDB.types." + TiffObject.TYPE + ".scaleprog", "scaleimage");
            props.setProperty("PBDB.types." + EpsObject.TYPE + ".scaleprog", "scaleimage");
            props.setProperty("PBDB.types." + IllustratorObject.TYPE + ".scaleprog", "scaleimage");
            // The same Configuration goes to SystemIO and to the context that the image receives.
            Configuration conf = new Configuration(props);
            SysConfig.setBinDir(bin);
            SystemIO.configure(conf);
            ServerContext context = new ServerContext();
            context.setConfiguration(conf);
            image.setContext(context);

            File dir = new File(args[2]);
            // Creates the target directory and any missing parents; older outputs of the same
            // names are deleted first.
            dir.mkdirs();
            File thumb = new File(dir, "thumb_" + file.getName() + ".jpg");
            File copy = new File(dir, file.getName());
            thumb.delete();
            copy.delete();
            // The cast assumes every one of the four image classes implements Scalable; the
            // results of scale and relocate are printed next to the paths they wrote.
            System.out.println("thumbnail:  " + ((Scalable) image).scale(new Dimension(Dimension.THUMBNAIL, 120, 120), thumb) + " " + thumb);
            System.out.println("relocated:  " + image.relocate(copy) + " " + copy);
        }
    }
}
